/*
 * Shows every member of one group, sorted by initial letter, in either view mode (tapping a row
 * opens that member's profile) or edit mode (checkbox rows plus a delete button). The intent
 * extras "modeType" and "groupId" pick the mode and the group. refresh() builds userList from the
 * group and installs a new PickContactAdapter, whose isCheckedArray shares its indices with
 * userList. delete() sends the checked usernames to the server, then updateGroup() fetches the
 * group again on a background thread and calls refresh() on the UI thread. A group listener, added
 * in onCreate and removed in onDestroy, closes the screen when onUserRemoved or onGroupDestroy
 * reports this group.
 */
package com.hyphenate.chatuidemo.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseGroupRemoveListener;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.frameworklib.ui.widgets.sweetAlert.SweetAlertDialog;
import com.torsarex.app.imlib.IMRequestApi;
import com.torsarex.app.imlib.R;
import com.torsarex.app.imlib.model.IMDictionaryModel;
import com.torsarex.app.imlib.ui.activity.FriendInfoActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群全部成员
 */
public class GroupAllUserActivity extends BaseActivity {

    ListView listView;
    EaseSidebar sidebar;
    Button btnDelete;
    /**
     * 是否为编辑模式 0 查看 1 编辑
     */
    public int modeType = 0;
    public String groupId;

    PickContactAdapter contactAdapter;
    /**
     * Usernames whose checkbox is drawn grey, unchecked and disabled; only the current user is
     * ever added (in onCreate), so a user cannot select themself for deletion.
     */
    private List<String> existMembers = new ArrayList<>();

    /**
     * Rebuilt by every refresh(); index i here matches isCheckedArray[i] of the adapter built in
     * the same call, which delete() relies on to map checked rows to usernames.
     */
    List<EaseUser> userList;
    GroupListener groupListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_all_user);

        // A missing extra defaults to 0, so the screen opens in view mode.
        modeType=getIntent().getIntExtra("modeType",0);
        groupId=getIntent().getStringExtra("groupId");
        btnDelete = findViewById(R.id.delete);
        sidebar = findViewById(R.id.sidebar);
        listView = findViewById(R.id.list);
        sidebar.setListView(listView);
        existMembers.add(EMClient.getInstance().getCurrentUser());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode the tap only toggles the row's checkbox; the adapter's change
                // listener then records the new state in isCheckedArray.
                if (modeType == 0) {
                    FriendInfoActivity.actionStart(mContext, userList.get(position).getUsername());
                } else {
                    CheckBox checkBox = view.findViewById(R.id.checkbox);
                    checkBox.toggle();
                }
            }
        });
        // The list is filled before the listener is registered, so groupListener is never null in
        // onDestroy.
        refresh();
        groupListener=new GroupListener();
        //注册群监听
        EMClient.getInstance().groupManager().addGroupChangeListener(groupListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the group manager stops calling back into a
        // finished activity.
        EMClient.getInstance().groupManager().removeGroupChangeListener(groupListener);
    }

    /**
     * 刷新群所有成员列表
     */
    public void refresh() {
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        List<String> members = group.getMembers();
        userList = new ArrayList<>();
        // Each member name becomes an EaseUser through EaseUserUtils, in the group's member order
        // before sorting.
        for (String username : members) {
            EaseUser user = EaseUserUtils.getUserInfo(username);
            userList.add(user);
        }
        // 对list进行按首字母排序
        Collections.sort(userList, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                // Different initials: "#" always sorts last, otherwise letters compare
                // alphabetically; equal initials fall back to the nick. Example: initials "#" and
                // "A" put "A" first; two "Z" users with nicks "Zoe" and "Zack" give Zack before
                // Zoe.
                return !lhs.getInitialLetter().equals(rhs.getInitialLetter()) ? ("#".equals(lhs.getInitialLetter()) ? 1 : "#".equals(rhs.getInitialLetter()) ? -1 : lhs.getInitialLetter().compareTo(rhs.getInitialLetter()))
                        : lhs.getNick().compareTo(rhs.getNick());
            }
        });

        // View mode hides the delete button; edit mode uses the row layout that contains the
        // checkbox.
        if (modeType == 0) {
            contactAdapter = new PickContactAdapter(this, 0, userList);
            btnDelete.setVisibility(View.GONE);
        } else {
            contactAdapter = new PickContactAdapter(this, R.layout.em_row_contact_with_checkbox, userList);
            btnDelete.setVisibility(View.VISIBLE);
        }
        // A fresh adapter means every checkbox starts unchecked after each refresh, including the
        // one after a successful delete.
        listView.setAdapter(contactAdapter);
    }

    public void delete(View view) {
        List<String> ids = new ArrayList<>();
        // Collects the username of every row whose flag is set; flags exist only for rows whose
        // checkbox changed, all others stay false.
        for (int i = 0; i < contactAdapter.getIsCheckedArray().length; i++) {
            if (contactAdapter.getIsCheckedArray()[i]) {
                ids.add(userList.get(i).getUsername());
            }
        }
        // With nothing selected a toast is shown and no request is sent.
        if (ids.size() == 0) {
            mToast.showMessage("请选择群成员进行删除操作", Toast.LENGTH_SHORT);
        } else {
            mDialog.showLoadingDialog();
            IMRequestApi.deleteGroupMember(groupId, ids, new BaseRequestApi.ResponseMoldel<IMDictionaryModel>() {
                @Override
                public void onTokenFail() {

                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // On failure the dialog closes and the toast shows the error code and message
                    // joined together; the selection is kept.
                    mDialog.closeDialog();
                    mToast.showMessage(errorCode + errorMsg, Toast.LENGTH_SHORT);

                }

                @Override
                public void onSuccess(IMDictionaryModel imDictionaryModel) {
                    Log.d("sj", "delete success num: " + imDictionaryModel.getSuccessNum());
                    mDialog.closeDialog();
                    mToast.showMessage("删除成功", Toast.LENGTH_SHORT);
                    // Reloads the member list; RESULT_OK tells the calling screen that membership
                    // changed.
                    updateGroup();
                    setResult(RESULT_OK);
                }
            });
        }
    }

    /**
     * The server call runs on a new thread to keep it off the UI thread; both outcomes close the
     * loading dialog on the UI thread, but only success refreshes the list.
     */
    protected void updateGroup() {
        mDialog.showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fetches the group from the server so that the following refresh(), which
                    // reads the group through getGroup, works from the updated member list.
                    EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.closeDialog();
                            refresh();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.closeDialog();
                        }
                    });
                }
            }
        }).start();
    }

    private class PickContactAdapter extends EaseContactAdapter {

        /**
         * One flag per user, sized once in the constructor; its length equals userList's size for
         * the same refresh.
         */
        private boolean[] isCheckedArray;

        public boolean[] getIsCheckedArray() {
            return isCheckedArray;
        }

        public PickContactAdapter(Context context, int resource, List<EaseUser> users) {
            super(context, resource, users);
            isCheckedArray = new boolean[users.size()];
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so each bind resets the drawable, enabled state, listener and
            // checked state instead of trusting what the reused view held.
            View view = super.getView(position, convertView, parent);
            final String username = getItem(position).getUsername();
            final CheckBox checkBox = view.findViewById(R.id.checkbox);
            if (checkBox != null) {
                // 选择框checkbox
                if (existMembers != null && existMembers.contains(username)) {
                    checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_gray_selector);
                    checkBox.setChecked(false);
                    checkBox.setEnabled(false);
                } else {
                    checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
                    checkBox.setEnabled(true);
                }

                // The new listener is attached before setChecked below; otherwise the old listener
                // from a recycled row would fire and write the flag of a different position.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // A second guard against selecting oneself: the check is undone and the
                        // flag is left unchanged.
                        if (isChecked && username.equals(EMClient.getInstance().getCurrentUser())) {
                            mToast.showMessage("不能删除自己", Toast.LENGTH_SHORT);
                            checkBox.setChecked(false);
                        } else {
                            isCheckedArray[position] = isChecked;
                        }

                    }
                });
                // 设置勾选
                checkBox.setChecked(isCheckedArray[position]);
            }
            return view;
        }
    }

    class GroupListener extends EaseGroupRemoveListener {

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The listener receives events for every group, so only the group shown here
                    // is acted on.
                    if (GroupAllUserActivity.this.groupId.equals(groupId)) {
                        // When this screen is in front, a non-cancelable dialog must be confirmed
                        // before finishing; when it is in the background it finishes at once.
                        if (EaseCommonUtils.getTopActivity(mContext).equals(GroupAllUserActivity.class.getName())) {
                            final SweetAlertDialog dialog = new SweetAlertDialog(mContext);
                            dialog.setCancelable(false);
                            dialog.setConfirmText("确定");
                            dialog.setContentText(getResources().getString(R.string.you_are_group));
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            finish();
                        }
                    }

                }
            });
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            // 群组解散正好在此页面，提示群组被解散，并finish此页面
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Same flow as onUserRemoved, only the dialog text differs.
                    if (GroupAllUserActivity.this.groupId.equals(groupId)) {
                        if (EaseCommonUtils.getTopActivity(mContext).equals(GroupAllUserActivity.class.getName())) {
                            final SweetAlertDialog dialog = new SweetAlertDialog(mContext);
                            dialog.setCancelable(false);
                            dialog.setConfirmText("确定");
                            dialog.setContentText(getResources().getString(R.string.the_current_group));
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            finish();
                        }
                    }
                }
            });
        }

    }

}
