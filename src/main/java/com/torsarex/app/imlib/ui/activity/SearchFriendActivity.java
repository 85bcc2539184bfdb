/*
 * Entry screen for adding friends, with three rows that each open a search screen: by phone
 * number, by conditions, or from the phone's contacts.
 */
package com.torsarex.app.imlib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torsarex.app.frameworklib.ui.BaseActivity;
import com.torsarex.app.imlib.R;

/**
 * Function:查找联系人
 *
 */
public class SearchFriendActivity extends BaseActivity{
	
	public static void actionStart(Context context) {
        Intent intent = new Intent(context, SearchFriendActivity.class);
        context.startActivity(intent);
    }
	
	@Override
	protected void getBundleExtras(Bundle extras) {
	}
	
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_search_friend;
	}

	@Override
	protected void initViewsAndEvents() {
		initTitleBar("添加好友", true);
		
		$(R.id.linSearch, onClick);
		$(R.id.linTiaoJian, onClick);
		$(R.id.linTongXunLu, onClick);
		
	}

	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Each row id maps to one search screen, and nothing else is passed along.
			if(view.getId()==R.id.linSearch){
				//根据电话号码查找
				SearchFriendByPhoneActivity.actionStart(mContext);
				
			}else if(view.getId()==R.id.linTiaoJian){
				//根据条件查找
				SearchFriendByConditionActivity.actionStart(mContext);
				
			}else if(view.getId()==R.id.linTongXunLu){
				//根据查找的电话联系人
				SearchFriendByAddressListActivity.actionStart(mContext);
				
			}
		}
	};
}
