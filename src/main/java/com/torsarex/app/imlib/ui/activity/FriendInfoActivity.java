/*
 * Shows one user's profile, loaded by id, and offers report, add-friend, chat and delete-friend
 * actions. The actionStart helpers pass the id, and optionally hideBtn, as extras that
 * getBundleExtras reads. initViewsAndEvents then binds the views and calls loadData, which needs
 * userId already set. A successful load goes to loadDataSuccess, which stores the model, syncs the
 * user into DemoHelper's local contact store, and sets isFriend when the stored groupId is "0".
 * Deleting a friend posts EVENTCODE_FRIEND_DELETE, and onEventComming finishes the screen when
 * that event carries this userId.
 */
package com.torsarex.app.imlib.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.frameworklib.eventbus.EventCenter;
import com.torsarex.app.frameworklib.ui.BaseActivity;
import com.torsarex.app.frameworklib.ui.widgets.CustomConfirmDialog;
import com.torsarex.app.frameworklib.ui.widgets.MultiStateView;
import com.torsarex.app.frameworklib.ui.widgets.dialog.InputDialog;
import com.torsarex.app.frameworklib.ui.widgets.sweetAlert.SweetAlertDialog;
import com.torsarex.app.frameworklib.utils.DensityUtils;
import com.torsarex.app.frameworklib.utils.DialogUtil;
import com.torsarex.app.frameworklib.utils.ImageLoaderHelper;
import com.torsarex.app.frameworklib.utils.StringUtils;
import com.torsarex.app.imlib.IMRequestApi;
import com.torsarex.app.imlib.R;
import com.torsarex.app.imlib.eventbus.IMEventConstants;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.model.UserInfoModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

/**
 * 好友信息界面
 */

public class FriendInfoActivity extends BaseActivity {
    /**
     * View references bound in initViewsAndEvents; the layout views wrap optional sections that
     * loadDataSuccess hides when the matching field is null.
     */
    LinearLayout linBtns;
    ImageView imgIcon;
    TextView textName;
    TextView textPhone;
    TextView textNickName;
    View layoutDanwei;
    TextView textDanweiName;
    View layoutAddress;
    TextView textAddress;
    View layoutJianjie;
    TextView textJianJie;
    View layoutChengjiu;
    TextView textChengjiu;
    Button btnAddFriend;
    Button btnSendMsg;
    Button btnDeleteFriend;
    MultiStateView multiStateView;


    String userId;
    boolean hideBtn;

    DialogUtil dialogUtil;

    /**
     * Profile from the last successful load, null until then; the add-friend dialog and the avatar
     * click both read it.
     */
    UserInfoModel model;
    SweetAlertDialog dialog;

    /**
     * Set to true only in loadDataSuccess when the local contact's groupId is "0"; nothing shown
     * here sets it back to false.
     */
    boolean isFriend = false;

    /**
     * Shared listener for the avatar and the three action buttons, dispatched by view id.
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.imgIcon) { //图像
                if (!StringUtils.equalsNull(model.getImageUrl())) {
                    ArrayList<String> uri = new ArrayList<>();
                    uri.add(model.getImageUrl());
                }
            } else if (v.getId() == R.id.btnAddFriend) {
                showAddContactDialog();
            } else if (v.getId() == R.id.btnSendMsg) {
                // Posts EVENTCODE_FRIEND_CLOSE for subscribers before opening a one-to-one chat
                // keyed by userId.
                EventBus.getDefault().post(new EventCenter<>(IMEventConstants.EVENTCODE_FRIEND_CLOSE));
                Intent intent = new Intent(mContext, ChatActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
                startActivity(intent);
            } else if (v.getId() == R.id.btnDeleteFriend) {
                // Deletion runs only after the user confirms the dialog.
                mDialog.showConfirmDialog("删除好友", "确定要删除此好友吗?", new Runnable() {
                    @Override
                    public void run() {
                        deleteFriend();

                    }
                });
            }
        }
    };


    /**
     * Launch without hideBtn; getBoolean then falls back to false, so the button row is shown.
     */
    public static void actionStart(Context context, String id) {
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);

    }

    /**
     * Same extras, but started for a result so the calling Activity gets onActivityResult with
     * requestCode.
     */
    public static void actionStart(Activity context, String id, int requestCode) {
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("id", id);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Passing hideBtn true hides the whole button row in initViewsAndEvents.
     */
    public static void actionStart(Context context, String id, boolean hideBtn) {
        Intent intent = new Intent(context, FriendInfoActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("hideBtn", hideBtn);
        context.startActivity(intent);
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // userId drives loading, reporting, chat and deletion; a missing "id" extra leaves it
        // null.
        userId = extras.getString("id");
        hideBtn = extras.getBoolean("hideBtn");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_friend_info;

    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar("个人资料", true);
        // The title bar's right-hand 举报 action starts the report flow.
        mTitleBarView.setRightText("举报", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportUser();
            }
        });

        linBtns = $(R.id.linBtns);
        imgIcon = $(R.id.imgIcon, onClick);
        textName = $(R.id.textName);
        textPhone = $(R.id.textPhone);
        textNickName = $(R.id.textNickName);

        layoutDanwei = $(R.id.layoutDanwei);
        textDanweiName = $(R.id.textDanweiName);

        layoutAddress = $(R.id.layoutAddress);
        textAddress = $(R.id.textAddress);

        layoutJianjie = $(R.id.layoutJianjie);
        textJianJie = $(R.id.textJianJie);

        layoutChengjiu = $(R.id.layoutChengjiu);
        textChengjiu = $(R.id.textChengjiu);

        btnAddFriend = $(R.id.btnAddFriend);
        btnSendMsg = $(R.id.btnSendMsg);
        btnDeleteFriend = $(R.id.btnDeleteFriend);

        multiStateView = $(R.id.multiStateView);

        $(R.id.btnAddFriend, onClick);
        $(R.id.btnSendMsg, onClick);
        $(R.id.btnDeleteFriend, onClick);
        // The retry view inside the error state reruns loadData, so a failed load can be repeated
        // in place.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        if (hideBtn) {
            linBtns.setVisibility(View.GONE);
        } else {
            linBtns.setVisibility(View.VISIBLE);
        }
        initLoadingDialog();
        loadData();
    }


    public void initLoadingDialog() {
        dialogUtil = new DialogUtil(mContext);
    }


    public void loadData() {

        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        // onFailure switches to the error state, whose retry button calls loadData again;
        // onSuccess hands the model to loadDataSuccess.
        IMRequestApi.getFriendInfo(userId, new BaseRequestApi.ResponseMoldel<UserInfoModel>() {
            @Override
            public void onTokenFail() {


            }

            @Override
            public void onFailure(int code, String errorMsg) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }

            @Override
            public void onSuccess(UserInfoModel data) {
                loadDataSuccess(data);
            }
        });


    }

    public void loadDataSuccess(UserInfoModel user) {

        // Stored first because the add-friend dialog later reads model.getId().
        model = user;


        // Syncs the fetched profile into the local contact map. A known contact gets its avatar,
        // nick and hospitalName (taken from getDesc) refreshed. A groupId of "0" marks a friend
        // saved with saveContact, and any other groupId goes through saveGroupContact.
        Map<String, EaseUser> userList = DemoHelper.getInstance().getAllContactList();
        if (userList.containsKey(user.getId())) {
            EaseUser localUser = userList.get(user.getId());
            localUser.setAvatar(user.getImageUrl());
            localUser.setNick(user.getNickName());
            localUser.setHospitalName(user.getDesc());
            if (localUser.getGroupId().equals("0")) {
                isFriend = true;
                DemoHelper.getInstance().saveContact(localUser);
            } else {
                DemoHelper.getInstance().saveGroupContact(localUser);
            }
        } else {
            // A user not in the map is saved as a group contact with groupId "-1", so isFriend
            // keeps its current value.
            EaseUser localUser = new EaseUser(user.getId());
            localUser.setAvatar(user.getImageUrl());
            localUser.setNick(user.getNickName());
            localUser.setHospitalName(user.getDesc());
            localUser.setGroupId("-1");
            DemoHelper.getInstance().saveGroupContact(localUser);
        }

        multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);

        ImageLoaderHelper.displayImageViewPlaceHolderForListener(mContext, user.getImageUrl(), imgIcon);

        textName.setText(user.getNickName());

        // Provisional; the block further down sets the final button visibility.
        if (isFriend) {
            btnSendMsg.setVisibility(View.VISIBLE);
        } else {
            btnSendMsg.setVisibility(View.GONE);
        }
        // String concatenation turns a null account number into the text null after the prefix.
        textPhone.setText("账号: " + user.getAccountNo());
        // The nickname row is always hidden; the nick is shown in textName instead.
        textNickName.setVisibility(View.GONE);
        // Each optional section is hidden only when its field is null; any non-null value shows
        // the row with that text.
        if (user.getWorkPlace() == null) {
            layoutDanwei.setVisibility(View.GONE);
        } else {
            layoutDanwei.setVisibility(View.VISIBLE);
            textDanweiName.setText(user.getWorkPlace());
        }
        if (user.getAddress() == null) {
            layoutAddress.setVisibility(View.GONE);
        } else {
            layoutAddress.setVisibility(View.VISIBLE);
            textAddress.setText(user.getAddress());
        }
        if (user.getIntroduce() == null) {
            layoutJianjie.setVisibility(View.GONE);
        } else {
            layoutJianjie.setVisibility(View.VISIBLE);
            textJianJie.setText(user.getIntroduce());
        }
        if (user.getHonor() == null) {
            layoutChengjiu.setVisibility(View.GONE);
        } else {
            layoutChengjiu.setVisibility(View.VISIBLE);
            textChengjiu.setText(user.getHonor());
        }


        // Final visibility: all three buttons are hidden, then Send is shown only for a friend
        // while UserPreferences holds a logged-in user. A friend viewed while logged in ends with
        // just Send visible. A non-friend or a logged-out viewer ends with no buttons, so Add and
        // Delete are never shown from here.
        btnSendMsg.setVisibility(View.GONE);
        btnDeleteFriend.setVisibility(View.GONE);
        btnAddFriend.setVisibility(View.GONE);
        UserInfoModel myUser = UserPreferences.getUserInfo();
        if (myUser != null) {
            if (isFriend) {
                btnSendMsg.setVisibility(View.VISIBLE);
            }

        }


    }


    /**
     * Switches the add button to a disabled gray state reading 已申请 so no second request can be
     * started from it.
     */
    public void existSendAddMessage() {
        btnAddFriend.setBackgroundResource(R.drawable.add_friend_clickble_gray_round);
        btnAddFriend.setText("已申请");
        btnAddFriend.setTextColor(Color.BLACK);
        btnAddFriend.setEnabled(false);
    }

    /**
     * Sends the report request, whose callbacks do nothing, and separately shows a dialog offering
     * the report phone number; the dialog appears whatever the request's outcome.
     */
    public void ReportUser() {
        IMRequestApi.reportUser(userId, new BaseRequestApi.ResponseMoldel<Object>() {
            @Override
            public void onTokenFail() {

            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }

            @Override
            public void onSuccess(Object data) {

            }
        });
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE);
        sweetAlertDialog.setTitleText("举报电话");
        sweetAlertDialog.setContentText("0100 0000 0000");
        sweetAlertDialog.setConfirmText("拨打电话");
        sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
                // permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                        .parse("tel:010000000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        sweetAlertDialog.setCancelText("取消");
        sweetAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
            }
        });
        sweetAlertDialog.show();
    }


    /**
     * Deletes the contact through the Hyphenate SDK's async API. Its callbacks may arrive off the
     * UI thread, so both outcomes are posted back with runOnUiThread before touching dialogs or
     * toasts.
     */
    public void deleteFriend() {
        mDialog.showLoadingDialog();
        EMClient.getInstance().contactManager().aysncDeleteContact(userId, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.closeDialog();
                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_SHORT).show();
                        // Broadcasts the deleted id; onEventComming below handles it and finishes
                        // this screen when the id matches.
                        EventBus.getDefault().post(new EventCenter<>(IMEventConstants.EVENTCODE_FRIEND_DELETE, userId));
                    }
                });
            }

            @Override
            public void onError(final int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.closeDialog();
                        // Code and message are joined with no separator, e.g. code 2 and "timeout"
                        // show as 2timeout.
                        mToast.showMessage(code + error, 2000);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }


    /**
     * Asks for a verification note before sending a friend request for the loaded model's id, so
     * it needs a completed load.
     */
    public void showAddContactDialog() {
        EditText editText = new EditText(mContext);
        editText.setBackgroundResource(R.drawable.border_globle);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = DensityUtils.dip2px(mContext, 10);
        params.bottomMargin = DensityUtils.dip2px(mContext, 10);
        editText.setLayoutParams(params);
        final InputDialog dialog = new InputDialog(mContext, "请输入验证信息", "你需要发送验证申请，等对方通过", "");
        dialog.setListener(new CustomConfirmDialog.OnCustomConfirmListener() {
            @Override
            public void clickConfirm() {
                String hello = dialog.getContent();
                // More than 20 characters keeps the dialog open with a warning; e.g. 21 characters
                // are rejected and 20 are sent.
                if (hello.length() > 20) {
                    mToast.showMessage("输入字符限制在20个以内.", Toast.LENGTH_SHORT);

                } else {
                    addContact(model.getId(), hello);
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

    /**
     * 申请加为好友
     */
    public void addContact(final String username, final String helloText) {
        // Refuses a request to the logged-in user's own id.
        if (EMClient.getInstance().getCurrentUser().equals(username)) {
            new EaseAlertDialog(this, R.string.not_add_myself).show();
            return;
        }

        Map<String, EaseUser> userList = DemoHelper.getInstance().getAllContactList();

        // An existing contact blocks the request only when its groupId is "0"; group contacts,
        // including those saved with "-1" by loadDataSuccess, may still be asked.
        if (userList.containsKey(username)) {
            EaseUser localUser = userList.get(username);
            if (localUser.getGroupId().equals("0")) {
                new EaseAlertDialog(this, R.string.This_user_is_already_your_friend).show();
                return;
            }
        }



        mDialog.showLoadingDialog();
        // The synchronous addContact call runs on a new thread, and both its success and its
        // failure report back through runOnUiThread.
        new Thread(new Runnable() {
            public void run() {

                try {
                    String s = helloText;
                    // Only a null greeting is replaced by the default Add_a_friend string.
                    if (s == null) {
                        s = getResources().getString(R.string.Add_a_friend);
                    }
                    EMClient.getInstance().contactManager().addContact(username, s);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mDialog.closeDialog();
                            String s1 = getResources().getString(R.string.send_successful);
                            mToast.showMessage(s1, Toast.LENGTH_LONG);
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            mDialog.closeDialog();
                            String s2 = getResources().getString(R.string.Request_add_buddy_failure);
                            mToast.showMessage(s2, Toast.LENGTH_LONG);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        // Only EVENTCODE_FRIEND_DELETE is handled here; other codes are left to the base class
        // call above.
        switch (eventCenter.getEventCode()) {
            case IMEventConstants.EVENTCODE_FRIEND_DELETE:
                String friendId = (String) eventCenter.getData();
                // The event data is the deleted id, and the screen closes only when it matches the
                // user being shown.
                if (userId.equals(friendId)) {
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
