/*
 * Screen for finding users by phone. Pressing the keyboard's search action stores the typed text
 * in searchKey and restarts paging at page 1. PullRefreshAndLoadMoreHelper then calls loadData for
 * each page, which queries IMRequestApi with searchKey and pageSize and hands the result list and
 * page count back to the helper. initViewsAndEvents must build the helper through initRecyclerView
 * before it calls loadingStart, and it starts one load right away with the empty searchKey. Rows
 * are drawn by SearchFriendByPhoneListAdapter, which is redrawn whenever a launched screen
 * returns.
 */
package com.torsarex.app.imlib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.frameworklib.ui.BaseActivity;
import com.torsarex.app.frameworklib.ui.widgets.MultiStateView;
import com.torsarex.app.frameworklib.ui.widgets.ptr.PtrClassicFrameLayout;
import com.torsarex.app.frameworklib.ui.widgets.ptr.PtrFrameLayout;
import com.torsarex.app.frameworklib.utils.PullRefreshAndLoadMoreHelper;
import com.torsarex.app.imlib.IMRequestApi;
import com.torsarex.app.imlib.R;
import com.torsarex.app.imlib.ui.adapter.SearchFriendByPhoneListAdapter;
import com.torsarex.app.userlib.model.ListUserInfoModel;

public class SearchFriendByPhoneActivity extends BaseActivity{
	TextView textCancel;
	LinearLayout linClear;
	EditText editSearch;
	RecyclerView recyclerView;
	PtrClassicFrameLayout ptrFrame;
	MultiStateView multiStateView;
	View linRemind;
	PullRefreshAndLoadMoreHelper mPLHelper;
	/**
	 * Rows requested per page, passed unchanged to every page request.
	 */
	int pageSize=20;
	/**
	 * Query text used by every page load. It changes only on the search action, so editing the box
	 * without pressing search keeps paging the previous query.
	 */
	String searchKey="";
	SearchFriendByPhoneListAdapter mAdapter;
	
	public static void actionStart(Context context) {
		Intent intent=new Intent(context,SearchFriendByPhoneActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_search_friend_by_phone;
	}

	@Override
	protected void getBundleExtras(Bundle extras) {
		
	}

	@Override
	protected void initViewsAndEvents() {

		initTitleBar("", false);
		textCancel=$(R.id.textCancel);
		linClear=$(R.id.linClear);
		editSearch=$(R.id.editSearch);
		recyclerView=$(R.id.recyclerView);
		ptrFrame=$(R.id.ptrFrame);
		multiStateView=$(R.id.multiStateView);
		linRemind=$(R.id.linRemind);
		
		// Cancel and clear share one listener, which tells them apart by view id.
		$(R.id.textCancel,onClick);
		$(R.id.linClear,onClick);
		
		// Shows the clear button only while the box holds text, so clearing through linClear also
		// hides the button again.
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if (editSearch.getText().length()>0) {
					linClear.setVisibility(View.VISIBLE);
				}else{
					linClear.setVisibility(View.GONE);
				}
			}
		});
		
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returns true only for the search action, marking it as consumed; other editor
				// actions fall through to default handling.
				boolean bRet=false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchKey=editSearch.getText().toString();
					// Reset before loading so that page 1 of the new query replaces the old rows
					// instead of being appended to them.
					mPLHelper.resetView();
					mPLHelper.loadingStart(1);
					bRet= true;
				}
				return bRet;
			}
		});
		
		initRecyclerView();
		// First load, with searchKey still empty; it must come after initRecyclerView, which
		// creates mPLHelper.
		mPLHelper.loadingStart(1);
	}
	
	OnClickListener onClick=new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.textCancel) {
				finish();
			}else if (v.getId()==R.id.linClear) {
				editSearch.setText("");
			}
		}
	};
	
	/**
	 * Creates the adapter and the paging helper and wires the helper's page callback to loadData.
	 * Pull-to-refresh is always allowed, because checkCanDoRefresh returns true.
	 */
	public void initRecyclerView(){
		MultiStateView multiStateView=$(R.id.multiStateView); 
		PtrFrameLayout ptrFrame=$(R.id.ptrFrame);
		RecyclerView recyclerView=$(R.id.recyclerView);
		mAdapter=new SearchFriendByPhoneListAdapter(mContext, mDialog, mToast);
		mPLHelper=new PullRefreshAndLoadMoreHelper(mContext, recyclerView, mAdapter, new PullRefreshAndLoadMoreHelper.OnPullRefreshAndLoadMoreListener() {
			@Override
			public void loadListData(int page) {
				loadData(page);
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
	

	
	private void loadData(int page){
		// Hides linRemind and shows the state view as soon as any load begins.
		linRemind.setVisibility(View.GONE);
		multiStateView.setVisibility(View.VISIBLE);
		IMRequestApi.getSimpleUserInfoListByPhone(searchKey,page, pageSize, new BaseRequestApi.ResponseMoldel<ListUserInfoModel>() {
			@Override
			public void onTokenFail() {
				mDialog.showTokenFailDialog();
			}
			@Override
			public void onSuccess(ListUserInfoModel data) {
				// Passes this page's users and the server's page count to the helper.
				mPLHelper.loadingSuccess(data.getList(), data.getPageCount());
			}
			@Override
			public void onFailure(int errorCode, String message) {
				mPLHelper.loadingFail(message);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Redraws the rows for any request or result code, so each row's action buttons are worked
		// out again.
		mAdapter.dataSetChange();
	}
}
