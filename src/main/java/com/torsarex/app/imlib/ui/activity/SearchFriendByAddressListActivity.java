/*
 * Reads the phone's contacts, collects their mobile numbers, and shows the matching app users in a
 * paged list with pull-to-refresh. Contacts are read on a background thread while a loading dialog
 * shows. The numbers go into contactList with spaces removed. Back on the UI thread, the list's
 * first page is started only if some number was found. Each page request sends the whole number
 * list, the page number and a page size of 20, and hands the result to the pull/load-more helper.
 */
package com.torsarex.app.imlib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.frameworklib.ui.BaseActivity;
import com.torsarex.app.frameworklib.ui.widgets.MultiStateView;
import com.torsarex.app.frameworklib.ui.widgets.ptr.PtrClassicFrameLayout;
import com.torsarex.app.frameworklib.ui.widgets.ptr.PtrFrameLayout;
import com.torsarex.app.frameworklib.utils.PullRefreshAndLoadMoreHelper;
import com.torsarex.app.imlib.IMRequestApi;
import com.torsarex.app.imlib.R;
import com.torsarex.app.imlib.ui.adapter.SearchFriendByPhoneListAdapter;
import com.torsarex.app.imlib.utils.GetContactsInfo;
import com.torsarex.app.userlib.model.ListUserInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Function:查找通讯录联系人
 *
 */
public class SearchFriendByAddressListActivity extends BaseActivity{
	    
	    
	    /**
	     * recycleView
	     */
	    RecyclerView recyclerView;
	    /**
	     * recycleView splieView
	     */
	    MultiStateView multiStateView;
	    
	    
	    /**
	     * 数据适配器
	     */
	    SearchFriendByPhoneListAdapter mAdapter;
	    
	    /**
	     * 下拉刷新视图
	     */
	    PtrClassicFrameLayout ptrFrame;
	    
	    /**
	     * 分页大小
	     */
	    int pageSize = 20;
	    
	    /**
	     * 下拉刷新上拉加载更多辅助类
	     */
	    PullRefreshAndLoadMoreHelper mPLHelper;
	    
	    
	    
	    
	    /**
	     * 进入此界面
	     * @param context
	     */
	    public static void actionStart(Context context) {
	        Intent intent = new Intent(context, SearchFriendByAddressListActivity.class);
	        context.startActivity(intent);
	    }
	    
	    
	    /**
	     * 通讯录信息
	     */
	    List<String> contactList = new ArrayList<String>();
	    
	    
	    
		@Override
		protected void getBundleExtras(Bundle extras) {
		}
	    
		@Override
		protected int getContentViewLayoutID() {
			return R.layout.activity_search_friend_by_addresslist;
		}

		@Override
		protected void initViewsAndEvents() {
			initTitleBar("添加通讯录联系人", true);

			recyclerView = $(R.id.recyclerView);
	        ptrFrame = $(R.id.ptrFrame);
	        multiStateView = $(R.id.multiStateView);
			
			initRecyclerView();
			
			// The dialog stays up until getPhoneContacts closes it on the UI thread.
			mDialog.showLoadingDialog();
			new Thread(){
				public void run() {
					getPhoneContacts();
				};
			}.start();
		}
	    
		/**
	     * 初始化列表
	     */
	    public void initRecyclerView() {
	    	MultiStateView  multiStateView = $(R.id.multiStateView);
	        PtrFrameLayout ptrFrame = $(R.id.ptrFrame);
	        RecyclerView recyclerView = $(R.id.recyclerView);

	        mAdapter = new SearchFriendByPhoneListAdapter(mContext, mDialog, mToast);
	        
	        // loadListData hands each page number the helper asks for to loadData.
	        // checkCanDoRefresh returns true, so pull-to-refresh is always allowed.
	        mPLHelper = new PullRefreshAndLoadMoreHelper<ListUserInfoModel>(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener(){

				@Override
				public void loadListData(int pageNumber) {
					loadData(pageNumber);
				}

				@Override
				public boolean checkCanDoRefresh() {
					return true;
				}
			});
	        mPLHelper.addPullToRefrensh(ptrFrame);
	        mPLHelper.addLoadMoreView();
	        mPLHelper.setFirstLoadingAndFailViewDefault(multiStateView);
	    }
		
		/**
		 * 初始化通讯录信息
		 */
		public void getPhoneContacts(){
			// This runs on the worker thread started in initViewsAndEvents. Any exception while
			// parsing is caught, and the numbers added before it are kept.
			GetContactsInfo getInfo = new GetContactsInfo(mContext);
			try {
				JSONArray list = getInfo.getContactInfo();
        	    Log.d("list", list.toString());
        	    if(list!=null&&list.length()>0){
	        	    for(int i=0;i<list.length();i++){
	        	    	JSONObject obj = list.getJSONObject(i);
	        	    	// Contacts with no "phone" object, or no "mobile" entry in it, add
	        	    	// nothing.
	        	    	if(obj!=null&&!obj.isNull("phone")){
	        	    		JSONObject o = obj.getJSONObject("phone");
	        	    		if(o!=null&&!o.isNull("mobile")){
	        	    			Object p = o.get("mobile");
	        	    			// "mobile" can hold an array, which adds each element, or a single
	        	    			// value, which adds its string form.
	        	    			if(p instanceof JSONArray){
	        	    				JSONArray phoenList = (JSONArray)p;
	        	    				for(int j=0;j<phoenList.length();j++){
	        	    					contactList.add(phoenList.getString(j));
	        	    				}
	        	    			}else{
	        	    				contactList.add(p.toString());
	        	    			}
	        	    			
	        	    		}
	        	    	}
	        	    }
        	    }
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//格式化
			List<String> tempList = new ArrayList<String>();
			for(String s:contactList){
				tempList.add(s.replaceAll(" ", ""));
			}
			contactList = tempList;
			
			// Views and the helper are touched only on the UI thread. An empty list shows a toast
			// and never starts loading, so the list stays in its first state.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mDialog.closeDialog();
					if(contactList.size()==0){
						mToast.showMessage("通讯录为空", 2000);
					}else{
						mPLHelper.loadingStart(1);
					}
				}
			});
		}
		
	
		/**
	     *  加载数据
	     */
	    private void loadData(final int pageNumber) {
	        multiStateView.setVisibility(View.VISIBLE);
	        
			// The server is given the full contact list with the requested page. On success, the
			// page rows and the total page count go to the helper. On failure, the error message
			// goes to it.
			IMRequestApi.getSimpleUserInfoListByPhone(contactList, pageNumber, pageSize, new BaseRequestApi.ResponseMoldel<ListUserInfoModel>(){

	            @Override
	            public void onTokenFail() {
	                mDialog.showTokenFailDialog();
	            }

	            @Override
	            public void onSuccess(ListUserInfoModel data) {
	                mPLHelper.loadingSuccess(data.getList(),data.getPageCount());
	            }

	            @Override
	            public void onFailure(int statusCode, String error_msg) {
	                mPLHelper.loadingFail(error_msg);
	            }

	        });
	    }
	    
	    
	   
	}
