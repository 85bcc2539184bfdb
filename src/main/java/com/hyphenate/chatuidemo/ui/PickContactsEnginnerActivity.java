/*
 * Lets the user pick engineers from two lists and returns them as EaseUser objects. onCreate
 * starts loadMyEnginnerList, whose server response fills topList; refresh then builds the upper
 * list from every entry in topList and the lower list from local contacts that are not in topList
 * and whose nick contains the search text. Each list has its own MyAdapter holding a boolean array
 * of check marks, and before new adapters replace them, refresh copies both arrays into
 * existMembers by username. The limit and the rule against picking oneself are checked in the
 * checkbox listener, counting both adapters together.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.frameworklib.ui.widgets.MultiStateView;
import com.torsarex.app.imlib.IMRequestApi;
import com.torsarex.app.imlib.R;
import com.torsarex.app.imlib.model.EnginnerUserModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PickContactsEnginnerActivity extends BaseActivity {
    public static final String RESULT_KEY_USER_LIST = "RESULT_KEY_USER_LIST";
    /**
     * One limit shared by the two lists combined; onCreate replaces it with the intent value, 500
     * by default.
     */
    int maxNumber = 500;
    MultiStateView multiStateView;
    EditText query;
    ImageButton clearSearch;
    Button btnFinish;
    ListView listViewTop, listViewBottom;
    /**
     * Server response kept for later refresh calls; null until the first successful load.
     */
    List<EnginnerUserModel> topList;
    MyAdapter topAdapter, bottomAdapter;
    LinearLayout linMy;
    /**
     * Usernames to show as checked; seeded from the intent and rewritten by each refresh from the
     * outgoing adapters.
     */
    private List<String> existMembers;

    public static void actionStart(Activity context, int requestCode) {
        actionStart(context, null, 500, requestCode);
    }

    /**
     * Only the users' usernames travel in the intent, and a null or empty list leaves nothing
     * pre-checked; the two-argument overload passes null and 500.
     */
    public static void actionStart(Activity context, List<EaseUser> existList, int maxNumber, int requestCode) {
        List<String> existIds = new ArrayList<>();
        if (existList != null && existList.size() > 0) {
            for (int i = 0; i < existList.size(); i++) {
                EaseUser item = existList.get(i);
                existIds.add(item.getUsername());
            }
        }
        Intent intent = new Intent(context, PickContactsEnginnerActivity.class);
        intent.putExtra("existIds", (Serializable) existIds);
        intent.putExtra("maxNumber", maxNumber);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_contacts_enginner);
        maxNumber = getIntent().getIntExtra("maxNumber", 500);
        existMembers = (List<String>) getIntent().getSerializableExtra("existIds");
        if (existMembers == null) {
            existMembers = new ArrayList<>();
        }
        query = findViewById(R.id.query);
        clearSearch = findViewById(R.id.search_clear);
        btnFinish = findViewById(R.id.btnFinish);
        multiStateView = findViewById(R.id.multiStateView);
        linMy = findViewById(R.id.linMy);
        listViewTop = findViewById(R.id.listTop);
        listViewBottom = findViewById(R.id.listBottom);
        // The retry button inside the MultiStateView's error view calls loadMyEnginnerList
        // again.
        multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMyEnginnerList();
            }
        });
        // Row taps toggle the checkbox, so they pass through the same listener, and its checks, as
        // a tap on the box itself.
        listViewTop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                checkBox.toggle();
            }
        });
        listViewBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                checkBox.toggle();
            }
        });
        //搜索框
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A keystroke before the server answers still works: topList is null, so refresh
                // shows only the lower list.
                refresh();
                if (s.length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.getText().clear();
                hideSoftKeyboard();
            }
        });
        // refresh runs from the success callback; until then neither adapter exists and the finish
        // button stays hidden.
        loadMyEnginnerList();

    }

    /**
     * Also called by the error view's retry button; the finish button is hidden here and shown
     * again only on success, so a failed load leaves it hidden.
     */
    public void loadMyEnginnerList() {
        multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        btnFinish.setVisibility(View.GONE);
        IMRequestApi.getEnginnerList(new BaseRequestApi.ResponseMoldel<List<EnginnerUserModel>>() {
            @Override
            public void onSuccess(List<EnginnerUserModel> res) {
                // Stored before refresh, which reads topList both to fill the upper list and to
                // keep these engineers out of the lower one.
                topList = res;
                multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
                btnFinish.setVisibility(View.VISIBLE);
                refresh();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // Both failure paths only switch to the error view and leave topList as it was.
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }

            @Override
            public void onTokenFail() {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            }
        });
    }

    public void selectFinish(View v) {
        List<EaseUser> resultList = new ArrayList<>();
        // Clearing the search lists every contact again, with those checked while hidden.
        query.getText().clear();
        // Upper rows come first in the result, then lower ones; the lower list never holds an id
        // from topList, so a user is not added twice.
        if (topAdapter != null) {
            for (int i = 0; i < topAdapter.getIsCheckedArray().length; i++) {
                if (topAdapter.getIsCheckedArray()[i]) {
                    resultList.add(topAdapter.getItem(i));
                }
            }
        }
        if (bottomAdapter != null) {
            for (int i = 0; i < bottomAdapter.getIsCheckedArray().length; i++) {
                if (bottomAdapter.getIsCheckedArray()[i]) {
                    resultList.add(bottomAdapter.getItem(i));
                }
            }
        }

        // With nothing checked the screen stays open with a toast; otherwise the list goes back
        // under RESULT_KEY_USER_LIST with RESULT_OK.
        if (resultList.size() == 0) {
            mToast.showMessage("请选择联系人进行完成操作", Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent();
            intent.putExtra(RESULT_KEY_USER_LIST, (Serializable) resultList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public void selectCancel(View v) {
        finish();
    }

    /**
     * Rebuilds both lists and both adapters from topList, the contact map and the search text,
     * carrying check marks over through existMembers.
     */
    public void refresh() {
        //全部联系人
        Map<String, EaseUser> map = DemoHelper.getInstance().getContactList();
        //过滤搜索条件
        String filterStr = query.getText().toString().trim();
        List<EaseUser> bottomList = new ArrayList<>();
        // A contact is left out of the lower list when its username equals any engineer_id in
        // topList, or when its nick lacks the search text; with contacts a, b, c, engineer b and
        // an empty search, the lower list is a, c.
        if (map != null && map.values().size() > 0) {
            for (EaseUser easeUser : map.values()) {
                boolean existTopList = false;
                if (topList != null && topList.size() > 0) {
                    for (EnginnerUserModel user : topList) {
                        if (user.getEngineer_id().equals(easeUser.getUsername())) {
                            existTopList = true;
                            break;
                        }
                    }
                }
                if (easeUser.getNick().contains(filterStr) && !existTopList) {
                    bottomList.add(easeUser);
                }

            }
        }

        //重新赋已经选中的值
        if (topAdapter != null || bottomAdapter != null) {
            // Each shown row's state replaces its entry, so rows hidden by the search keep theirs.
            // It must be updated before the new adapters below read it.
            if (topAdapter != null) {
                for (int i = 0; i < topAdapter.getIsCheckedArray().length; i++) {
                    existMembers.remove(topAdapter.getItem(i).getUsername());
                    if (topAdapter.getIsCheckedArray()[i]) {
                        existMembers.add(topAdapter.getItem(i).getUsername());
                    }
                }
            }
            if (bottomAdapter != null) {
                for (int i = 0; i < bottomAdapter.getIsCheckedArray().length; i++) {
                    existMembers.remove(bottomAdapter.getItem(i).getUsername());
                    if (bottomAdapter.getIsCheckedArray()[i]) {
                        existMembers.add(bottomAdapter.getItem(i).getUsername());
                    }
                }
            }
        }


        //列表上
        if (topList != null && topList.size() > 0) {

            // The upper list ignores the search text, so every engineer from the server stays
            // listed while searching.
            linMy.setVisibility(View.VISIBLE);

            List<EaseUser> list = new ArrayList<>();
            for (EnginnerUserModel user : topList) {
                // Each engineer becomes an EaseUser keyed by engineer_id, so existMembers, the
                // limit count and the result use the same ids as contacts.
                EaseUser easeUser = new EaseUser(user.getEngineer_id());
                easeUser.setAvatar(user.getImageUrl());
                easeUser.setNick(user.getEngineer_name());
                easeUser.setHospitalName(user.getHospitalName());
                list.add(easeUser);
            }
            sort(list);
            topAdapter = new MyAdapter(list);
            listViewTop.setAdapter(topAdapter);

        } else {
            linMy.setVisibility(View.GONE);

            // An empty adapter is still installed so topAdapter is non-null and selectFinish and
            // the limit count see a zero-length array.
            List<EaseUser> list = new ArrayList<>();
            topAdapter = new MyAdapter(list);
            listViewTop.setAdapter(topAdapter);
        }


        //列表下
        sort(bottomList);
        // New adapters read existMembers in their constructors, which is why the save step above
        // must come first.
        bottomAdapter = new MyAdapter(bottomList);
        listViewBottom.setAdapter(bottomAdapter);
    }


    /**
     * Sorts in place by initial letter, with "#" after all others, then by nick within one letter;
     * initials #, C, A become A, C, #.
     */
    public void sort(List<EaseUser> list) {
        Collections.sort(list, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getNick().compareTo(rhs.getNick());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }

            }
        });
    }


    /**
     * Row adapter used for both lists; its check array is indexed like list and fixed in size when
     * the adapter is built.
     */
    class MyAdapter extends BaseAdapter {
        List<EaseUser> list;
        private boolean[] isCheckedArray;

        /**
         * Row i starts checked when its username is in existMembers; for users x, y with only y
         * listed, the array is false, true.
         */
        public MyAdapter(List<EaseUser> list) {
            this.list = list;
            isCheckedArray = new boolean[list.size()];
            for (int i = 0; i < list.size(); i++) {
                boolean isExist = false;
                EaseUser user = list.get(i);
                for (String username : existMembers) {
                    if (user.getUsername().equals(username)) {
                        isExist = true;
                        break;
                    }
                }
                isCheckedArray[i] = isExist;
            }
        }

        public boolean[] getIsCheckedArray() {
            return isCheckedArray;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public EaseUser getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is given; the name, avatar, hospital
            // text and check state are all set below, so a reused view shows this row's data.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.em_row_contact_with_checkbox, null);
            }
            final EaseUser user = getItem(position);
            final CheckBox checkBox = convertView.findViewById(R.id.checkbox);
            ImageView avatarView = convertView.findViewById(R.id.avatar);
            TextView nameView = convertView.findViewById(R.id.name);
            TextView hospitalView = convertView.findViewById(R.id.hospital);

            checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
            checkBox.setEnabled(true);
            nameView.setText(user.getNick());
            Glide.with(mContext).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(avatarView);

            // 科室
            if (user.getHospitalName() != null && !user.getHospitalName().equals("")) {
                hospitalView.setVisibility(View.VISIBLE);
                hospitalView.setText(user.getHospitalName());
            } else {
                hospitalView.setVisibility(View.GONE);
            }
            // Dropping the listener first keeps setChecked from firing the previous row's listener
            // on a reused view.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(isCheckedArray[position]);
            //不能选择自己
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the row whose username equals EMClient's current user is refused;
                    // unchecking it is still allowed.
                    if (isChecked && user.getUsername().equals(EMClient.getInstance().getCurrentUser())) {
                        mToast.showMessage("不能选择自己", Toast.LENGTH_SHORT);
                        checkBox.setChecked(false);
                    } else {
                        if (isChecked) {
                            // Counts checked rows in both lists before this one; with maxNumber 2,
                            // one checked above and one below, a third tick is refused.
                            int number = 0;
                            if (topAdapter != null) {
                                for (int i = 0; i < topAdapter.getIsCheckedArray().length; i++) {
                                    if (topAdapter.getIsCheckedArray()[i]) {
                                        number++;
                                    }
                                }
                            }
                            if (bottomAdapter != null) {
                                for (int i = 0; i < bottomAdapter.getIsCheckedArray().length; i++) {
                                    if (bottomAdapter.getIsCheckedArray()[i]) {
                                        number++;
                                    }
                                }
                            }
                            if (number >= maxNumber) {
                                mToast.showMessage("所选工程师数量不能超过" + maxNumber + "人", 1000);
                                // Unchecking here re-enters this listener with isChecked false,
                                // which writes false for the position.
                                checkBox.setChecked(false);
                                return;
                            }
                        }
                        // This array is the only record of the choice until refresh or
                        // selectFinish reads it.
                        isCheckedArray[position] = isChecked;
                    }
                }
            });
            return convertView;
        }
    }

}
