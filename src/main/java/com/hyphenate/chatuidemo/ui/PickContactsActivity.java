/*
 * Lets the user check contacts from the local contact map and returns the checked ones to the
 * caller as a list of EaseUser. A static actionStart turns any already chosen users into a list of
 * usernames and starts the screen for a result; onCreate reads those extras back. Every edit of
 * the search box calls refresh, which builds a filtered, sorted list and a new adapter. Check
 * marks live in the adapter's boolean array, parallel to that list, and refresh copies them into
 * existMembers before replacing the adapter, so choices survive filtering. selectFinish clears the
 * search, then gathers the checked rows.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;
import com.torsarex.app.imlib.R;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.model.UserInfoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PickContactsActivity extends BaseActivity {
    public static final String RESULT_KEY_USER_LIST = "RESULT_KEY_USER_LIST";
    /**
     * Upper bound on how many rows may be checked at once; onCreate replaces it with the intent's
     * value, which defaults to 500.
     */
    int maxNumber = 500;
    boolean showSelf = false;
    boolean showCustomerService = true;
    TextView textTitle;
    ListView listView;
    EaseSidebar sidebar;
    EditText query;
    ImageButton clearSearch;
    Button btnFinish;
    String title;
    List<EaseUser> userList;
    PickContactAdapter contactAdapter;
    /**
     * Usernames that should start checked; seeded from the intent, rewritten by refresh from the
     * outgoing adapter, then read by each new adapter's constructor.
     */
    private List<String> existMembers;

    /**
     * Every overload funnels into the seven-argument version; only the one taking a title without
     * flags passes false for showCustomerService, the others pass true.
     */
    public static void actionStart(Activity context, int requestCode) {
        actionStart(context, null, null, 500, false, true, requestCode);
    }

    public static void actionStart(Activity context, List<EaseUser> existList, int maxNumber, int requestCode) {
        actionStart(context, null, existList, maxNumber, false, true, requestCode);
    }

    public static void actionStart(Activity context, List<EaseUser> existList, int maxNumber, boolean showSelf, boolean showCustomerService, int requestCode) {
        actionStart(context, null, existList, maxNumber, showSelf, showCustomerService, requestCode);
    }

    public static void actionStart(Activity context, String title, List<EaseUser> existList, int maxNumber, int requestCode) {
        actionStart(context, title, existList, maxNumber, false, false, requestCode);
    }

    /**
     * Only usernames are sent, not whole users, so the picker matches them against current contact
     * data itself; a null or empty existList yields an empty id list and nothing starts checked.
     */
    public static void actionStart(Activity context, String title, List<EaseUser> existList, int maxNumber, boolean showSelf, boolean showCustomerService, int requestCode) {
        List<String> existIds = new ArrayList<>();
        if (existList != null && existList.size() > 0) {
            for (int i = 0; i < existList.size(); i++) {
                EaseUser item = existList.get(i);
                existIds.add(item.getUsername());
            }
        }
        Intent intent = new Intent(context, PickContactsActivity.class);
        intent.putExtra("existIds", (Serializable) existIds);
        intent.putExtra("maxNumber", maxNumber);
        intent.putExtra("title", title);

        intent.putExtra("showSelf", showSelf);
        intent.putExtra("showCustomerService", showCustomerService);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_contacts);
        title = getIntent().getStringExtra("title");
        maxNumber = getIntent().getIntExtra("maxNumber", 500);
        showSelf = getIntent().getBooleanExtra("showSelf", false);
        // The fallback here is false, but every actionStart overload writes this extra explicitly.
        showCustomerService = getIntent().getBooleanExtra("showCustomerService", false);
        existMembers = (List<String>) getIntent().getSerializableExtra("existIds");
        if (existMembers == null) {
            existMembers = new ArrayList<>();
        }
        query = findViewById(R.id.query);
        clearSearch = findViewById(R.id.search_clear);
        textTitle = findViewById(R.id.textTitle);
        btnFinish = findViewById(R.id.finish);
        sidebar = findViewById(R.id.sidebar);
        listView = findViewById(R.id.list);
        sidebar.setListView(listView);
        if (title != null) {
            textTitle.setText(title);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping anywhere on a row toggles its checkbox, which runs the listener set in
                // getView, so row taps obey the same limit as taps on the box itself.
                CheckBox checkBox = view.findViewById(R.id.checkbox);
                checkBox.toggle();
            }
        });
        //搜索框
        query.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The whole list is rebuilt on every keystroke; refresh saves the current check
                // marks first, so changing the filter does not lose them.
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
        // First fill of the list; contactAdapter is still null here, so refresh skips its save
        // step and the initial checks come only from existMembers.
        refresh();
    }

    public void refresh() {
        // A copy is made so the removal and insertion below do not change the map DemoHelper
        // returned.
        Map<String, EaseUser> map = new HashMap<>(DemoHelper.getInstance().getContactList());

        //是否显示客服
        if (!showCustomerService) {
            // The entry under key "26" is dropped unless the caller asked to show it.
            map.remove("26");
        }

        //是否能选择自己
        if (showSelf) {
            // The current user is built from stored profile data and put under its own id,
            // replacing any contact entry with the same key.
            UserInfoModel userInfoModel = UserPreferences.getUserInfo();
            EaseUser easeUser = new EaseUser(userInfoModel.getId());
            easeUser.setAvatar(userInfoModel.getImageUrl());
            easeUser.setNick(userInfoModel.getUserName());
            easeUser.setHospitalName(userInfoModel.getDesc());
            map.put(userInfoModel.getId(), easeUser);
        }

        //过滤搜索条件
        String filterStr = query.getText().toString().trim();
        userList = new ArrayList<>();

        if (map != null && map.values().size() > 0){
            for (EaseUser easeUser : map.values()) {
                // An empty filter matches every nick, since String.contains("") is true, so
                // clearing the search lists the full map.
                if (easeUser.getNick().contains(filterStr)) {
                    userList.add(easeUser);
                }
            }
        }

        // sorting
        Collections.sort(userList, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                // Orders by initial letter with "#" after every other letter, and by nick within
                // one letter; initials A, #, B come out as A, B, #.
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

        // Runs before the new adapter is built because its constructor reads existMembers;
        // contactAdapter still holds the previous list here, so rows are matched by username
        // rather than by position.
        if (contactAdapter != null) {
            for (int i = 0; i < contactAdapter.getIsCheckedArray().length; i++) {
                // A shown row that is unchecked now is forgotten, so it is not checked again.
                existMembers.remove(contactAdapter.getItem(i).getUsername());
                if (contactAdapter.getIsCheckedArray()[i]) {
                    existMembers.add(contactAdapter.getItem(i).getUsername());
                }
            }
        }

        // Check state is rebuilt from existMembers, so the new array lines up with the freshly
        // sorted userList.
        contactAdapter = new PickContactAdapter(this, R.layout.em_row_contact_with_checkbox, userList);
        listView.setAdapter(contactAdapter);
    }

    public void selectFinish(View v) {
        List<EaseUser> resultList = new ArrayList<>();
        // Clearing the search lists every contact again, with those checked while hidden.
        query.getText().clear();
        // The loop reads whichever adapter is current after the clear and indexes userList with
        // its positions; both come from the same refresh, so they stay aligned.
        for (int i = 0; i < contactAdapter.getIsCheckedArray().length; i++) {
            if (contactAdapter.getIsCheckedArray()[i]) {
                resultList.add(userList.get(i));
            }
        }
        // With nothing checked the screen stays open and shows a toast; otherwise the checked
        // users go back under RESULT_KEY_USER_LIST with RESULT_OK.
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
     * Adds a per-row check state to the library contact row, kept in an array indexed like the
     * list passed in.
     */
    private class PickContactAdapter extends EaseContactAdapter {
        private boolean[] isCheckedArray;

        public boolean[] getIsCheckedArray() {
            return isCheckedArray;
        }

        /**
         * A row starts checked when its username appears in existMembers; for three users with
         * only the second in existMembers the array is false, true, false.
         */
        public PickContactAdapter(Context context, int resource, List<EaseUser> users) {
            super(context, resource, users);
            isCheckedArray = new boolean[users.size()];
            for (int i = 0; i < users.size(); i++) {
                boolean isExist = false;
                EaseUser user = users.get(i);
                for (String username : existMembers) {
                    if (user.getUsername().equals(username)) {
                        isExist = true;
                        break;
                    }
                }
                isCheckedArray[i] = isExist;
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            final CheckBox checkBox = view.findViewById(R.id.checkbox);
            TextView hospitalView = view.findViewById(R.id.hospital);

            EaseUser user = getItem(position);

            // 科室
            if (user.getHospitalName() != null && !user.getHospitalName().equals("")) {
                hospitalView.setVisibility(View.VISIBLE);
                hospitalView.setText(user.getHospitalName());
            } else {
                hospitalView.setVisibility(View.GONE);
            }

            if (checkBox != null) {
                checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
                checkBox.setEnabled(true);
                // The old listener is removed before the state is set, so a reused row view does
                // not fire the previous row's listener and write to the wrong position.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(isCheckedArray[position]);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Counts rows already checked before this one; with maxNumber 3 and three
                        // rows checked, a fourth tick is refused.
                        if (isChecked) {
                            int number = 0;
                            for (int i = 0; i < isCheckedArray.length; i++) {
                                if (isCheckedArray[i]) {
                                    number++;
                                }
                            }
                            if (number >= maxNumber) {
                                mToast.showMessage("所选联系人数量不能超过" + maxNumber + "人", 1000);
                                // Unchecking here re-enters this listener with isChecked false,
                                // which stores false for the position.
                                checkBox.setChecked(false);
                                return;
                            }
                        }
                        // This array is the only record of a checked row until refresh or
                        // selectFinish reads it.
                        isCheckedArray[position] = isChecked;
                    }
                });
            }
            return view;
        }

    }

}
