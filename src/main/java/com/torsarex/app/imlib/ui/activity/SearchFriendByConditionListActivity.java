/*
 * Shows, in a paged list with pull-to-refresh, the users matching the conditions passed in from
 * the condition screen. The condition ids and the unit name come in as intent extras, and any of
 * them may be null. The list helper is built first and then asked for page 1. Each page request
 * sends all the conditions with the page number and a page size of 20, and the result or error
 * goes back to the helper.
 */
package com.torsarex.app.imlib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.frameworklib.ui.BaseActivity;
import com.torsarex.app.frameworklib.ui.widgets.MultiStateView;
import com.torsarex.app.frameworklib.ui.widgets.ptr.PtrClassicFrameLayout;
import com.torsarex.app.frameworklib.utils.PullRefreshAndLoadMoreHelper;
import com.torsarex.app.imlib.IMRequestApi;
import com.torsarex.app.imlib.R;
import com.torsarex.app.imlib.ui.adapter.SearchFriendByPhoneListAdapter;
import com.torsarex.app.userlib.model.ListUserInfoModel;

/**
 * Function:按条件查找联系人--查询结果列表
 *
 */
public class SearchFriendByConditionListActivity extends BaseActivity{
	/** 
	 * 联系人id数据字典
	 */
	String specialityId; String brandId;
	 /**
	  * 医院名称
	  */
	 String hospitalName;
	 /**
	  * 省 
	  */
	 String provinceId;
	 /**
	  * 市
	  */
	 String cityId;
	 /**
	  * 职称
	  */
	 String titleId;
	
	 
	 
	 
	 
	 
	 
	 
	 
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
	 public static void actionStart(Context context,
				String specialityId,
				String brandId,
				String hospitalName,
				String provinceId,
				String cityId,
				String titleId) {
	        // Each extra key matches one read in getBundleExtras. Null values are stored as well
	        // and read back as null.
	        Intent intent = new Intent(context, SearchFriendByConditionListActivity.class);
	        intent.putExtra("specialityId", specialityId);
	        intent.putExtra("brandId", brandId);
	        intent.putExtra("hospitalName", hospitalName);
	        intent.putExtra("provinceId", provinceId);
	        intent.putExtra("cityId", cityId);
	        intent.putExtra("titleId", titleId);
	        context.startActivity(intent);
	 }
	    
	    
	
	@Override
	protected void getBundleExtras(Bundle extras) {
		specialityId = extras.getString("specialityId");
	    brandId = extras.getString("brandId");
	    hospitalName = extras.getString("hospitalName");
	    provinceId = extras.getString("provinceId");
	    cityId = extras.getString("cityId");
	    titleId = extras.getString("titleId");
	}
	
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_search_friend_by_condition_list;
	}

	@Override
	protected void initViewsAndEvents() {
		initTitleBar("查找结果", true);
		
		recyclerView = $(R.id.recyclerView);
        ptrFrame = $(R.id.ptrFrame);
        multiStateView = $(R.id.multiStateView);
        
        // initRecyclerView must run before loadingStart, because it creates mPLHelper. It also
        // needs recyclerView assigned just above.
        initRecyclerView();
        
        mPLHelper.loadingStart(1);
	}
	
	
	/**
     * 初始化列表
     */
    public void initRecyclerView() {

        mAdapter = new SearchFriendByPhoneListAdapter(mContext, mDialog, mToast);
        
        // loadListData sends each page number the helper requests to loadData. checkCanDoRefresh
        // returns true, so a pull can start a refresh at any time.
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
     *  加载数据
     */
    private void loadData(final int pageNumber) {
        
        // Argument order differs from the extras: province and city come before the unit name. On
        // success, the page rows and the total page count go to the helper. On failure, the error
        // message goes to it.
        IMRequestApi.getSimpleUserInfoListByCondition(specialityId,
        		brandId,
        		provinceId,
        		cityId,
        		hospitalName,
        		titleId,
        		pageNumber,
        		pageSize,
        		
        		new BaseRequestApi.ResponseMoldel<ListUserInfoModel>() {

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
