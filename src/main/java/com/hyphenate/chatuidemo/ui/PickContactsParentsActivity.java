/*
 * A screen for picking contacts from one class, whose usernames it returns to the caller as the
 * activity result. onCreate wires the views and calls toSelectClass(true), which fetches the class
 * list once and either takes the first class or opens a picker dialog. selectClassSuccess loads
 * that class's member ids into contactIdList. refresh keeps the local contacts whose username is
 * in that list and whose nick matches the search text, then sorts them and builds a new MyAdapter.
 * Checked usernames carry over from one adapter to the next through existMembers, and selectFinish
 * collects the checked rows under the "newmembers" extra.
 */
package com.hyphenate.chatuidemo.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.torsarex.app.imlib.model.ClassModel;
import com.torsarex.app.imlib.model.ListClassModel;
import com.torsarex.app.imlib.model.ListFriendModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PickContactsParentsActivity extends BaseActivity {
	ImageButton clearSearch;
	EditText query;
	Button btnFinish;
	ListView listViewBottom;

	MyAdapter bottomAdapter;
	MultiStateView multiStateView;
	/**
	 * Usernames of the selected class as returned by the server; null until the first load
	 * succeeds, and refresh shows no one while it is null or empty.
	 */
	List<String>  contactIdList;
	/**
	 * Usernames checked in earlier adapters, read by each new MyAdapter to restore checks. It is
	 * not cleared when another class is picked, so a user checked before who is also in the new
	 * class stays checked.
	 */
	List<String> existMembers = new ArrayList<String>();

	TextView selectClassText;
	/**
	 * Null means the class list is not loaded yet; toSelectClass fetches it only in that case and
	 * reuses it afterwards.
	 */
	List<ClassModel>  classList;
	ClassModel  selectClass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_contacts_parents);

		query = findViewById(R.id.query);
		clearSearch = findViewById(R.id.search_clear);
		selectClassText = findViewById(R.id.selectClassText);
		selectClassText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toSelectClass(false);
			}
		});
		btnFinish = findViewById(R.id.btnFinish);
		multiStateView = findViewById(R.id.multiStateView);
		listViewBottom = findViewById(R.id.listBottom);
		// Toggling the box runs the listener set in getView, so a row tap and a box tap both end
		// in the same isCheckedArray update.
		listViewBottom.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				CheckBox checkBox = view.findViewById(R.id.checkbox);
				checkBox.toggle();
			}
		});
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change rebuilds the adapter, and refresh saves the current checks
				// into existMembers first.
				refresh();
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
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
		// On entry the first class is picked automatically instead of showing the dialog.
		toSelectClass(true);
	}

	public void toSelectClass(boolean selectFirst){
		// Built before the branch because both the fetched and the cached path use it; classList
		// is read only when it runs, after the fetch has filled it.
		Runnable runn = new Runnable() {
			@Override
			public void run() {
				String[] items = new String[classList.size()];
				for(int i = 0;i<classList.size();i++){
					items[i] = classList.get(i).getName();
				}
				AlertDialog dialog = new AlertDialog.Builder(PickContactsParentsActivity.this)
						.setTitle("选择班级")
						.setItems(items, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								selectClassSuccess(classList.get(which));
							}
						}).create();
				dialog.show();
			}
		};
		if(classList == null){
			selectClassText.setText("加载班级中");
			IMRequestApi.getClassList(new BaseRequestApi.ResponseMoldel<ListClassModel>(){
				@Override
				public void onTokenFail() {

				}

				@Override
				public void onFailure(int errorCode, String message) {
					selectClassText.setText("点击重试");
					selectClassText.setTag("retry");
					Toast.makeText(PickContactsParentsActivity.this,message,Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ListClassModel listClassModel) {
					selectClassText.setText("请选择");
					classList = listClassModel.getGradeList();
					// With no classes and selectFirst true, the dialog opens anyway, with no
					// items.
					if(selectFirst && classList.size()>0) {
						selectClassSuccess(classList.get(0));
					}else {
						mHandler.post(runn);
					}
				}
			});
		}else {
			mHandler.post(runn);
		}
	}




	public void selectClassSuccess(ClassModel select){
		// Set before the request starts, so the check in onSuccess compares each reply with the
		// latest pick.
		selectClass = select;
		selectClassText.setText(selectClass.getName());
		loadContactList(selectClass.getClazzId());
	}


	public void loadContactList(final String classId){
		multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
		// Finish stays hidden until the member list of this class arrives.
		btnFinish.setVisibility(View.GONE);
		IMRequestApi.getFrendList(classId, new BaseRequestApi.ResponseMoldel<ListFriendModel>() {
			@Override
			public void onTokenFail() {

			}

			@Override
			public void onFailure(int errorCode, String message) {
				multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
				// The retry button reloads the same class id that failed.
				multiStateView.getView(MultiStateView.VIEW_STATE_ERROR).findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						loadContactList(classId);
					}
				});
			}

			@Override
			public void onSuccess(ListFriendModel listFriendModel) {
				// The reply of an earlier class, picked before this one, is dropped.
				if (!classId.equals(selectClass.getClazzId())) {
					return;
				}
				multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
				btnFinish.setVisibility(View.VISIBLE);
				// Replaces the previous class's ids instead of merging with them.
				contactIdList = new ArrayList<String>();
				for (String id:listFriendModel.getIdList()) {
					contactIdList.add(id);
				}
				refresh();
			}
		});
	}


	/**
	 * 确认选择的members
	 * 
	 * @param v
	 */
	public void selectFinish(View v) {
	    List<String> resultList = new ArrayList<String>();
		// Clearing the search shows every contact again, with those checked while hidden.
		query.getText().clear();
		// Reads the adapter that the clear above has just rebuilt. For example, if A was checked
		// and then hidden by the filter, A sits in existMembers and comes back as a checked row
		// here.
		if (bottomAdapter != null) {
			for (int i = 0; i < bottomAdapter.getIsCheckedArray().length; i++) {
				if (bottomAdapter.getIsCheckedArray()[i]) {
					resultList.add(bottomAdapter.getItem(i).getUsername());
				}
			}
		}
		if (resultList.size() == 0){
			//没有选择联系人
			mToast.showMessage("请选择联系人进行完成操作", Toast.LENGTH_SHORT);
		}else {
			//返回选择的联系人
			String[] strlist = new String[resultList.size()];
			for (int i= 0 ;i<resultList.size();i++){
				strlist[i] = resultList.get(i);
			}
			Intent intent = new Intent();
			// Usernames in the order of the sorted, checked rows.
			intent.putExtra("newmembers",strlist);
			setResult(RESULT_OK,intent);
			finish();
		}
	}
	
	/**
	 * 取消选择，关闭页面
	 * 
	 * @param v
	 */
	public void selectCancel(View v) {
		finish();
	}
	
	/** 刷新模糊搜索联系人列表 */
	public void refresh() {
		Map<String, EaseUser> map = DemoHelper.getInstance().getContactList();

		String filterStr = query.getText().toString().trim();
	
		//底部listView显示用于模糊搜索的联系人集合
		List<EaseUser> bottomList = new ArrayList<EaseUser>();
		// A contact is shown only if its username is in contactIdList and its nick contains the
		// trimmed search text; empty text matches every nick.
		if (map != null && map.values().size() > 0) {
			for (EaseUser user : map.values()) {
				boolean isNeedUser = false;
				if(contactIdList != null && contactIdList.size() >0){
					for (String id :contactIdList ) {
						if(id.equals(user.getUsername())){
							isNeedUser = true;
							break;
						}
					}
				}
				if (user.getNick().contains(filterStr) && isNeedUser) {
					bottomList.add(user);
				}
			}
		}
		//收集之前已经选中的联系人，在bottomlist刷新后，变成选定状态
		if (bottomAdapter != null) {
			// Reads the old adapter before it is replaced, so checks made since the last refresh
			// are not lost. Removing before adding keeps one entry per shown username.
			for (int i = 0; i < bottomAdapter.getIsCheckedArray().length; i++) {
				// A shown row that is unchecked now is forgotten, so it is not checked again.
				existMembers.remove(bottomAdapter.getItem(i).getUsername());
				if (bottomAdapter.getIsCheckedArray()[i]) {
					existMembers.add(bottomAdapter.getItem(i).getUsername());
				}
			}
		}
		// Sorting must come before the new adapter, whose rows and check array share positions.
		sort(bottomList);
		bottomAdapter = new MyAdapter(bottomList);
		listViewBottom.setAdapter(bottomAdapter);

		
	}

	public void sort(List<EaseUser> list){
		// Same initial letter sorts by nick; otherwise "#" goes last and other letters sort as
		// strings. For initials B, #, A the order is A, B, #.
		Collections.sort(list, new Comparator<EaseUser>() {

			@Override
			public int compare(EaseUser lhs, EaseUser rhs) {
				if(lhs.getInitialLetter().equals(rhs.getInitialLetter())){
					return lhs.getNick().compareTo(rhs.getNick());
				}else{
					if("#".equals(lhs.getInitialLetter())){
						return 1;
					}else if("#".equals(rhs.getInitialLetter())){
						return -1;
					}
					return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
				}

			}
		});
	}


	/**
	 * Holds one list of rows and a boolean array of the same length; index i of each belongs to
	 * the same contact.
	 */
	class MyAdapter extends BaseAdapter {
		List<EaseUser> list;
		private boolean[] isCheckedArray;

		public MyAdapter(List<EaseUser> list) {
			this.list = list;
			isCheckedArray = new boolean[list.size()];
			// A row starts checked when its username is in existMembers; each row scans that whole
			// list.
			for(int i = 0 ; i < list.size() ; i++){
				EaseUser user = list.get(i);
				boolean isExist = false;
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
			// Rows have no stable id beyond their position in this list.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final EaseUser user = getItem(position);
			// A recycled row view is reused, which is why the checkbox listener must be reset
			// below.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.em_row_contact_with_checkbox, null);
			}

			final CheckBox checkBox = convertView.findViewById(R.id.checkbox);
			ImageView avatar = convertView.findViewById(R.id.avatar);
			TextView name = convertView.findViewById(R.id.name);
			TextView hospital = convertView.findViewById(R.id.hospital);

			checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
			checkBox.setEnabled(true);

			name.setText(user.getNick());
			Glide.with(mContext).load(user.getAvatar()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.ease_default_avatar).into(avatar);
			// The hospital line is hidden when the name is null or empty.
			if(user.getHospitalName() != null && !user.getHospitalName().equals("")){
				hospital.setVisibility(View.VISIBLE);
				hospital.setText(user.getHospitalName());
			}else{
				hospital.setVisibility(View.GONE);
			}

			// 首先取消checkbox的事件，否则会重复触发事件（因为和convertView是复用，之前会给checlbox注册事件，此处convertView复用，之前的时间会重复出发）
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(isCheckedArray[position]);
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checking the signed-in user is undone at once; the setChecked(false) call
					// runs this listener again with false, which stores false at this position.
					if ( isChecked && (user.getUsername().equals(EMClient.getInstance().getCurrentUser()))) {
						mToast.showMessage("不能选择自己", Toast.LENGTH_SHORT);
						checkBox.setChecked(false);
						return;
					}
					if (isChecked) {
						int number = 0 ;
						if (	bottomAdapter != null) {
							for (int i = 0; i < bottomAdapter.getIsCheckedArray().length; i++) {
								if (bottomAdapter.getIsCheckedArray()[i]) {
									number++;
								}
							}
						}

					}
					// Written into this adapter's own array, which refresh and selectFinish read
					// through getIsCheckedArray.
					isCheckedArray[position] = isChecked;
				}
			});
			
			return convertView;
		}

	}
	
}
