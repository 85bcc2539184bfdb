/*
 * Shows the chat details screen for one peer, whose id, name and avatar URL come in as intent
 * extras. From it the user can pin the chat, clear its history, open the peer's profile, or pick
 * contacts and start a group chat. The pin flag is a boolean in the "stick" preferences file,
 * keyed by the peer id, and it is read to set the switch when the views are built. The group is
 * created on a background thread. The result goes back to the UI thread, which either opens the
 * new group chat or shows a failure toast.
 */
package com.torsarex.app.imlib.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.chatuidemo.ui.PickContactsParentsActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.exceptions.HyphenateException;
import com.torsarex.app.frameworklib.eventbus.EventCenter;
import com.torsarex.app.frameworklib.ui.BaseActivity;
import com.torsarex.app.frameworklib.utils.ImageLoaderHelper;
import com.torsarex.app.imlib.R;
import com.torsarex.app.imlib.eventbus.IMEventConstants;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.model.UserInfoModel;

import de.greenrobot.event.EventBus;

/**
 * Function:聊天详情
 */
public class MessageInfoActivity extends BaseActivity{
	
	/**
     * 创建群聊
     */
    private static final int REQUEST_CODE_ADD_USER = 0;
    /**
     * Set from the intent extras in getBundleExtras. peerId is the key for the pin flag, the
     * conversation to clear and the first member of a new group.
     */
    String peerId;
    String name;
    String imgUrl;
    
    ImageView imgIcon;
    TextView textName;
    EaseSwitchButton switchBtn;
    
    /**
     * Handle to the "stick" preferences file. It is assigned in initViewsAndEvents, so isStick and
     * changeStick need that step to have run first.
     */
    SharedPreferences pref;

    
    public static void actionStart(Context context,String id,String name,String imgUrl) {
        // The extra keys "id", "name" and "imgUrl" must match the ones read in getBundleExtras.
        Intent intent = new Intent(context, MessageInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("imgUrl", imgUrl);
        context.startActivity(intent);
    }
    
	@Override
	protected void getBundleExtras(Bundle extras) {
		peerId = extras.getString("id");
		name = extras.getString("name");
		imgUrl = extras.getString("imgUrl");
	}
	
	/**
     * 判断此人是否已经被置顶
     * @return
     */
    public boolean isStick(){
        // Defaults to false, so a peer that has never been pinned reads as not pinned.
        return pref.getBoolean(peerId, false);
    }
    
    /**
     * 改变置顶
     * @param isStick
     */
    public void changeStick(boolean isStick){
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(peerId, isStick);
        // apply saves in the background on SDK levels above 9. commit saves synchronously on older
        // ones. Either way the in-memory value changes at once, so isStick sees it right away.
        if (Build.VERSION.SDK_INT > 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
    
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_message_info;
	}

	@Override
	protected void initViewsAndEvents() {
		initTitleBar("聊天信息", true);
		
		imgIcon = $(R.id.imgIcon);
		textName = $(R.id.textName);
		switchBtn = $(R.id.switch_btn);
		
		$(R.id.linCreatGroup, onClick);
		$(R.id.linClear, onClick);
		$(R.id.imgIcon, onClick);
		$(R.id.switch_btn, onClick);
		
		ImageLoaderHelper.displayImageViewPlaceHolderForListener(this, imgUrl, imgIcon);
		textName.setText(name);
		
		// The preferences are opened before isStick is called just below, since isStick reads from
		// pref.
		pref = getSharedPreferences("stick", MODE_PRIVATE);
        if(isStick()){
            switchBtn.openSwitch();
        }else{
            switchBtn.closeSwitch();
        }
	}

	@Override
	protected void onEventComming(EventCenter eventCenter) {
		super.onEventComming(eventCenter);
		switch (eventCenter.getEventCode()) {
		// 与此人相关的事件，关闭本界面
		case IMEventConstants.EVENTCODE_FRIEND_DELETE:
		// Both events carry a user id, and the screen closes only when it is this peer. This
		// screen also posts EVENTCODE_FRIEND_CLOSE itself after creating a group.
		case IMEventConstants.EVENTCODE_FRIEND_CLOSE:
			String upFriendId = (String) eventCenter.getData();
			if (peerId.equals(upFriendId)) {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Dispatches on the view id. Pressing the switch flips the stored flag and then moves the
	 * switch to match, so both always agree.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.linCreatGroup){
				// 创建群聊
				Intent intent = new Intent(mContext,PickContactsParentsActivity.class);
				intent.putExtra("username", peerId);
				startActivityForResult(intent, REQUEST_CODE_ADD_USER);
				
			}else if(v.getId()==R.id.linClear){
				emptyHistory();
				
			}else if(v.getId()==R.id.imgIcon){
				FriendInfoActivity.actionStart(mContext,peerId);
				
			}else if(v.getId()==R.id.switch_btn){
				if(isStick()){
				    changeStick(false);
	                switchBtn.closeSwitch();
	            }else{
	                changeStick(true);
	                switchBtn.openSwitch();
	            }
			}
		}
	};
	
	/**
     * 清空聊天记录
     */
    protected void emptyHistory() {
    	String msg = getResources().getString(R.string.Whether_to_empty_all_chats);
        // The conversation is deleted only if the user confirms the dialog. Passing true as the
        // second argument also removes its messages.
        new EaseAlertDialog(MessageInfoActivity.this, null, msg, null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed) {
	        	    EMClient.getInstance().chatManager().deleteConversation(peerId, true);
                }
            }
        }, true).show();
     
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled results are ignored, so backing out of the contact picker does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_ADD_USER:// 添加群成员
                final String st1 = getResources().getString(R.string.Is_to_create_a_group_chat);
                final String st2 = getResources().getString(R.string.Failed_to_create_groups);
                // The picked ids do not include the peer, so the peer is put first. For example,
                // picked {"a","b"} gives {peerId,"a","b"}. An empty pick creates no group.
                String[] members = data.getStringArrayExtra("newmembers");
                if(members.length==0){
                	break;
                }
                final String[] newMembers = new String[members.length+1];
                newMembers[0] = peerId;
                for(int i=0;i<members.length;i++){
                	newMembers[i+1] = members[i];
                }
                
				final ProgressDialog progressDialog = new ProgressDialog(this);
            	
          	    progressDialog.setMessage(st1);
          	    progressDialog.setCanceledOnTouchOutside(false);
          	    progressDialog.show();
          	     
          	    // The current user's info is read here on the UI thread and captured for the
          	    // worker thread, which starts the group name from it.
          	    final UserInfoModel userInfoModel = UserPreferences.getUserInfo();
          	    // createGroup is a blocking call that throws on failure, so it runs on a new
          	    // thread. Dialog and activity calls go back through runOnUiThread.
          	    new Thread(new Runnable() {
          	    	public void run() {
          	    		String groupName = "";
	                	groupName += userInfoModel.getUserName();
          	    		// Builds the name from local nicknames in member order, starting with the
          	    		// peer. A nickname is added only if the current length plus its length is
          	    		// at most 20; the comma is not counted. For example, "Tom" with "Alice" is
          	    		// 3+5=8, giving "Tom,Alice". A nickname that does not fit is skipped and
          	    		// later ones are still tried. The loop stops at the first member with no
          	    		// local user info.
          	    		for(String name: newMembers){
	      	    			EaseUser easeUser = EaseUserUtils.getUserInfo(name);
	      	    			if(easeUser == null){
	      	    				break;
	      	    			}
	      	    			if(groupName.length()+easeUser.getNick().length()<=20){ //字符最多到达20個
		      	    			if(!groupName.equals("")){
		      	    				groupName+=",";
		      	    			}
		      	    			groupName += easeUser.getNick();
	      	    			}
	      	    		}
          	    		
          	    		// 创建群
				        final String desc = "";
				        try {
				        	EMGroupManager.EMGroupOptions option = new EMGroupManager.EMGroupOptions();
			            	option.maxUsers = 500; 

				        	String reason = MessageInfoActivity.this.getString(R.string.invite_join_group);
				        	// The invite text is the current user id, then the localized invite
				        	// string, then the group name.
				        	reason = EMClient.getInstance().getCurrentUser()+ reason + groupName;
			            	
			            	// A private group with a 500-member cap, in which members may invite
			            	// others.
			            	option.style = EMGroupManager.EMGroupStyle.EMGroupStylePrivateMemberCanInvite;
				        	
				            final EMGroup group = EMClient.getInstance().groupManager().createGroup(groupName, desc, newMembers, reason, option);
				        
				            MessageInfoActivity.this.runOnUiThread(new Runnable() {
				        	    @Override
				        	    public void run() {
				        	        progressDialog.dismiss();
				        	        
				        	        finish();
				                	// Posting EVENTCODE_FRIEND_CLOSE with the peer id closes other screens
				                	// listening for this peer. The new group chat then opens with
				                	// CHATTYPE_GROUP and the returned group id.
				                	EventBus.getDefault().post(new EventCenter<String>(IMEventConstants.EVENTCODE_FRIEND_CLOSE, peerId));
				        	        
				                	Intent intent = new Intent(MessageInfoActivity.this, ChatActivity.class);
	                        		intent.putExtra("chatType", ChatActivity.CHATTYPE_GROUP);
	                        		intent.putExtra("userId", group.getGroupId());
	                        		startActivity(intent);
				        	    }
				        	});
				        } catch (final HyphenateException e) {
				        	MessageInfoActivity.this.runOnUiThread(new Runnable() {
				        	    @Override
				        	    public void run() {
				        	        progressDialog.dismiss();
				                    // The toast shows the localized failure text followed by the
				                    // exception's message.
				                    Toast.makeText(MessageInfoActivity.this, st2+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				        	    }
				        	});
				        }
          	    	}
          	    }).start();
                
            default:
                break;
            }
        }

    }
}
