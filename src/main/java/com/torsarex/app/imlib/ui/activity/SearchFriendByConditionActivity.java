/*
 * Collects search conditions for finding contacts and opens the results screen with them. The
 * region and title choices come from a server dictionary, which is loaded the first time its
 * picker is opened and then reused. The city picker keeps its own data, and the title list is kept
 * in zhichengList. The pickers' listeners store the chosen items and show their names. The search
 * button reads the stored ids and the typed unit name.
 */
package com.torsarex.app.imlib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.frameworklib.net.data.ResultParser;
import com.torsarex.app.frameworklib.ui.BaseActivity;
import com.torsarex.app.frameworklib.ui.widgets.Custom2Pickers;
import com.torsarex.app.frameworklib.ui.widgets.CustomPickerItem;
import com.torsarex.app.frameworklib.ui.widgets.CustomPickers;
import com.torsarex.app.frameworklib.utils.CommonUtils;
import com.torsarex.app.imlib.IMRequestApi;
import com.torsarex.app.imlib.R;
import com.torsarex.app.imlib.model.IMDictionaryModel;

import java.util.List;

/**
 * Function:按条件查找联系人
 *
 */
public class SearchFriendByConditionActivity extends BaseActivity{
	
	public static void actionStart(Context context) {
        Intent intent = new Intent(context, SearchFriendByConditionActivity.class);
        context.startActivity(intent);
    }
	
	@Override
	protected void getBundleExtras(Bundle extras) {
	}
	
	@Override
	protected int getContentViewLayoutID() {
		return R.layout.activity_search_friend_by_condition;
	}

	/**
	 * 选择专长id
	 */
	public final static int ACTIVITY_REQUSTCODE_SELECT_ZHUANCHANG = 100;
	
	TextView textSelectZhuanChang;
	TextView textSelectCity;
	TextView textSelectZhiCheng;
	EditText editSelectDanwei;
	CustomPickers customPicker;
	/**
	 * Both pickers come from the layout. They are filled from the dictionary and report choices
	 * through the listeners set in initViewsAndEvents.
	 */
	Custom2Pickers custom2Picker;
	
	CustomPickerItem provincePickerItem;  //选中的省
	CustomPickerItem cityPickerItem;  //选中的市
	CustomPickerItem zhichengPickerItem;  //选择的职称 
	List<CustomPickerItem> zhichengList;  //职称
	/**
	 * The values passed to getDictionaryList as "from" to choose which dictionary to load and
	 * which picker it fills.
	 */
	static final int DICTIONARY_CITY = 1;
	static final int DICTIONARY_TITLE = 2;
	
	
	@Override
	protected void initViewsAndEvents() {
		initTitleBar("按条件查找", true);
		textSelectZhuanChang = $(R.id.textSelectZhuanChang);
		textSelectCity = $(R.id.textSelectCity);
		editSelectDanwei = $(R.id.editSelectDanwei);
		textSelectZhiCheng = $(R.id.textSelectZhiCheng);
		customPicker = $(R.id.customPicker);
		custom2Picker = $(R.id.custom2Picker);
		
		$(R.id.linZhuanChang, onClick);
		$(R.id.linCity, onClick);
		$(R.id.linZhiCheng, onClick);
		$(R.id.textSearch, onClick);

		CommonUtils.setEditTextHintFocusHide(editSelectDanwei);
		custom2Picker.setOnSelectItemListener(new Custom2Pickers.On2PickerSelectItemListener() {
			@Override
			public void OnSelect(CustomPickerItem item, CustomPickerItem item2) {
				provincePickerItem = item;
				cityPickerItem = item2;
				// When no city is chosen (item2 is null) only the province name shows. Otherwise
				// it shows the province and the city joined by a space.
				textSelectCity.setText(item2 == null ? item.name : item.name + " " + item2.name);
			}
		});
		customPicker.setOnSelectItemListener(new CustomPickers.OnSelectItemListener() {
			@Override
			public void OnSelect(int position, CustomPickerItem item) {
				zhichengPickerItem = item;
				textSelectZhiCheng.setText(item.name);
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	
	View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(view.getId()==R.id.linZhuanChang){
				
			}else if(view.getId()==R.id.linCity){
				showCityPicker();
				
			}else if(view.getId()==R.id.linZhiCheng){
				showZhiCheng();
		
				
			}else if(view.getId()==R.id.textSearch){
				 // specialityId and brandId stay null here. The unit name is the text as typed and
				 // may be empty. Province, city and title stay null until a picker choice has been
				 // made.
				 String specialityId = null;
				 String brandId = null;
				 String hospitalName = editSelectDanwei.getText().toString();
				 String provinceId = null;
				 String cityId = null;
				 String titleId = null;
				 if(provincePickerItem!=null){
					 provinceId = provincePickerItem.getId();
				 }
				 if(cityPickerItem!=null){
					 cityId = cityPickerItem.getId();
				 }
				 if(zhichengPickerItem!=null){
					 titleId = zhichengPickerItem.getId();
				 }
				 
				 SearchFriendByConditionListActivity.actionStart(mContext, specialityId, brandId, hospitalName, provinceId, cityId, titleId);
			}
		}
	};
	
	/**
	 * Loads the dictionary: from 1 fills the city picker (provinces and their cities), from 2
	 * the title picker, and shows it.
	 */
	public void getDictionaryList(final int from){
		IMRequestApi.getDictionaryList(from, new BaseRequestApi.ResponseMoldel<IMDictionaryModel>() {
			@Override
			public void onSuccess(IMDictionaryModel data) {
				mDialog.closeDialog();
				if (from == DICTIONARY_CITY) {
					custom2Picker.setData(data.getList());
					custom2Picker.show();
				} else {
					// The title list is kept so that later opens skip the request.
					zhichengList = data.getList();
					customPicker.show(zhichengList, zhichengPickerItem);
				}
			}

			@Override
			public void onFailure(int errCode, String errMsg) {
				// A refused token already shows its dialog (onTokenFail comes first); it stays.
				if (errCode != ResultParser.CODE_FAIL_TOKEN) {
					mDialog.closeDialog();
				}
				mToast.showMessage(errMsg, Toast.LENGTH_SHORT);
			}

			@Override
			public void onTokenFail() {
				mDialog.showTokenFailDialog();
			}
		});
	}
	
	/**
	 * 展示城市选择窗口
	 */
	public void showCityPicker() {
		// The picker opens at once when it already holds data. Otherwise the dictionary is loaded
		// first.
		if(custom2Picker.getData()!=null){
			custom2Picker.show();
		}else{
			mDialog.showLoadingDialog();
			getDictionaryList(DICTIONARY_CITY);
		}
		
	}
	
	public void showZhiCheng() {
		// Uses the cached title list if there is one, and passes the current choice to the picker.
		// Otherwise it loads the dictionary first, as showCityPicker does.
		if(zhichengList!=null){
			customPicker.show(zhichengList, zhichengPickerItem);
		}else{
			mDialog.showLoadingDialog();
			getDictionaryList(DICTIONARY_TITLE);
		}
	}
}
