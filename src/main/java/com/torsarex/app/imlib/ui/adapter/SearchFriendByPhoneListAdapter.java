/*
 * Shows searched users as rows and sends contact requests through the Hyphenate EMClient. Each
 * bound row shows exactly one action. It is send-message if the user is in the contact map read
 * from DemoHelper at construction. It is an already-requested label if addContact succeeded for
 * that user during this adapter's life. Otherwise it is an add button that asks for a greeting in
 * an InputDialog. addContact runs the request on a background thread and posts the outcome to
 * mHandler, where a success records the user in existList and redraws the list.
 */
package com.torsarex.app.imlib.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.CommonUtils;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.torsarex.app.frameworklib.ui.adapter.BaseAdapter;
import com.torsarex.app.frameworklib.ui.widgets.CustomConfirmDialog;
import com.torsarex.app.frameworklib.ui.widgets.CustomToast;
import com.torsarex.app.frameworklib.ui.widgets.dialog.InputDialog;
import com.torsarex.app.frameworklib.utils.DialogUtil;
import com.torsarex.app.frameworklib.utils.ImageLoaderHelper;
import com.torsarex.app.imlib.R;
import com.torsarex.app.imlib.ui.activity.FriendInfoActivity;
import com.torsarex.app.userlib.model.UserInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchFriendByPhoneListAdapter extends BaseAdapter<UserInfoModel, SearchFriendByPhoneViewHolder> {
	DialogUtil mDialog;
	CustomToast mToast;
	/**
	 * Ids whose contact request succeeded while this adapter existed; kept only in memory and
	 * never cleared.
	 */
	List<String> existList=new ArrayList<String>();
	/**
	 * Contact map taken from DemoHelper in the constructor and used to choose each row's action.
	 */
	Map<String, EaseUser> friendList=new HashMap<>();
	/**
	 * Bound to the looper of the thread that constructs the adapter, which is the activity's setup
	 * thread, so posted results run on the UI thread.
	 */
	Handler mHandler=new Handler();
	
	public SearchFriendByPhoneListAdapter(Context context,DialogUtil dialog,CustomToast toast){
		super(context);
		mDialog=dialog;
		mToast=toast;
		friendList = DemoHelper.getInstance().getContactList();
	}
	
	@Override
	public void onBindViewHolder(SearchFriendByPhoneViewHolder holder, int position) {
		// Final so that the click listeners below capture this row's user.
		final UserInfoModel model=getList().get(position);
		
		holder.textName.setText(CommonUtils.getNotFriendName(model.getUserName()));
		holder.textContent.setText(model.getDesc());
		ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext, model.getImageUrl(), holder.imgIcon);
		
		holder.textAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final InputDialog dialog=new InputDialog(mContext, "请输入验证信息", "你需要发送验证申请，等对方通过", "");
				dialog.setListener(new CustomConfirmDialog.OnCustomConfirmListener() {
					@Override
					public void clickConfirm() {
						String hello=dialog.getContent();
						// A greeting longer than 20 characters keeps the dialog open and shows a
						// toast, so 21 characters are rejected and 20 are sent.
						if (hello.length()>20) {
							mToast.showMessage("输入字符限制在20个以内.",Toast.LENGTH_SHORT);
						}else{
							addContact(model.getId(),hello);
							dialog.dismiss();
						}
					}
					@Override
					public void clickCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
		
		holder.textSendMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mContext.startActivity(new Intent(mContext,ChatActivity.class).putExtra("userId", model.getId()));
			}
		});
		
		// All three actions are hidden first because holders are recycled and may still carry the
		// previous row's visibility.
		holder.textExist.setVisibility(View.GONE);
		holder.textAdd.setVisibility(View.GONE);
		holder.textSendMsg.setVisibility(View.GONE);
		// Priority order: an existing contact wins over a pending request, which wins over the add
		// button.
		if (friendList.containsKey(model.getId())) {
			holder.textSendMsg.setVisibility(View.VISIBLE);
		}else{
			if (existThis(model.getId())) {
				holder.textExist.setVisibility(View.VISIBLE);
			}else{
				holder.textAdd.setVisibility(View.VISIBLE);
			}
		}
		
		holder.itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Casts mContext to Activity, so the adapter must be built with an Activity
				// context. The request code makes the host's onActivityResult redraw the list.
				FriendInfoActivity.actionStart((Activity) mContext, model.getId(), REQUEST_CODE_FRIEND_INFO);
			}
		});
	}

	@Override
	public SearchFriendByPhoneViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		View view=LayoutInflater.from(mContext).inflate(R.layout.item_search_friend, null);
		return new SearchFriendByPhoneViewHolder(view);
	}
	
	public static final int REQUEST_CODE_FRIEND_INFO=111;
	/**
	   * 添加contact
	   */
	  public void addContact(final String username,final String helloText){
	    // Rejects adding yourself before any network call.
	    if(EMClient.getInstance().getCurrentUser().equals(username)){
	      new EaseAlertDialog(mContext, R.string.not_add_myself).show();
	      return;
	    }

	    // Checks DemoHelper's contact list again here instead of friendList. A contact who is also
	    // on the blacklist gets a different message from a plain friend.
	    if(DemoHelper.getInstance().getContactList().containsKey(username)){
	      //提示已在好友列表中(在黑名单列表里)，无需添加
	      if(EMClient.getInstance().contactManager().getBlackListUsernames().contains(username)){
	        new EaseAlertDialog(mContext, R.string.user_already_in_contactlist).show();
	        return;
	      }
	      new EaseAlertDialog(mContext, R.string.This_user_is_already_your_friend ).show();
	      return;
	    }

		// Loading dialog shown on the calling thread; both worker outcomes close it through
		// mHandler.
		mDialog.showLoadingDialog();
	    new Thread(new Runnable() {
	      public void run() {

	        try {
	        	String hello=helloText;
	        	// Falls back to a default greeting resource when no text is given.
	        	if (hello==null) {
					hello=mContext.getResources().getString(R.string.Add_a_friend);
				}
	          // Blocking call, hence the worker thread; any exception it throws lands in the catch
	          // and shows the failure toast.
	          EMClient.getInstance().contactManager().addContact(username, hello);
			  mHandler.post(new Runnable() {
				public void run() {
				  mDialog.closeDialog();
				  String s1 = mContext.getResources().getString(R.string.send_successful);
				  mToast.showMessage(s1,Toast.LENGTH_LONG);
				  // Only a success marks the user as requested, which switches their row to the
				  // exist label.
				  changeUserToExistState(username);
				}
			  });
	        } catch (final Exception e) {
	          mHandler.post(new Runnable() {
	            public void run() {
	            	mDialog.closeDialog();
	              String s2 = mContext.getResources().getString(R.string.Request_add_buddy_failure);
	              mToast.showMessage(s2,Toast.LENGTH_LONG);
	            }
	          });
	        }
	      }
	    }).start();
	  }
	  
	  public void changeUserToExistState(String username){
		  existList.add(username);
		  dataSetChange();
	  }
	  
	  /**
	   * Linear scan of existList; the same id added twice does not change the result.
	   */
	  public boolean existThis(String username){
		  boolean bRet=false;
		  Iterator<String> i=existList.iterator();
		  while(i.hasNext()){
			  String user=i.next();
			  if (user.equals(username)) {
				bRet=true;
				break;
			  }
		  }
		  return bRet;
	  }
}
