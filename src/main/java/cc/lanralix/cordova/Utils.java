/*
 * A Cordova plugin: JavaScript calls arrive by action name and are routed to handlers that open
 * another app, a store page, a share chooser, a web page or a multi-image picker, or report device
 * identifiers. Most handlers only return true or false to Cordova, while getPhoneInfo replies
 * through its callback. multiPhotoSelect stores its callback and cap in fields, and
 * onActivityResult reads them later to answer with the chosen image URIs, so a selection call must
 * come before the result.
 */
package cc.lanralix.cordova;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils extends CordovaPlugin{
	/**
	 * Set by multiPhotoSelect and answered in onActivityResult; a newer selection call overwrites
	 * it.
	 */
	private CallbackContext photoCallback;
	/**
	 * Upper bound on URIs returned, e.g. 3 with five images picked sends only the first three.
	 */
	private int photoMax;
	
	@Override
	//The plugin is initialized
	protected void pluginInitialize() {
		
	}
	@Override
	//The plugin handles an incoming request
	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
		// Each action name is tested in turn, and the matching handler's boolean is returned to
		// Cordova.
		return action.equals("startOtherApp") ? this.startOtherApp(args, callbackContext) : 
			   action.equals("toAppStore") ? this.toAppStore(args, callbackContext) : 
			   action.equals("appCheckUpdate") ? this.appCheckUpdate(args, callbackContext) : 
			   action.equals("share") ? this.share(args, callbackContext) : 
			   action.equals("getPhoneInfo") ? this.getPhoneInfo(args, callbackContext) : 
			   action.equals("openOtherWeb") ? this.openOtherWeb(args, callbackContext) : 
			   action.equals("multiPhotoSelect") ? this.multiPhotoSelect(args, callbackContext) : true;
	}
	
	//打开其他app
	public boolean startOtherApp(CordovaArgs args, CallbackContext callbackContext){
		boolean result = false;
		try{
			String packageName = args.getString(0);
			Intent LaunchIntent = cordova.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
			// Any exception from the lookup or the launch is caught below, leaving result false.
			cordova.getActivity().startActivity(LaunchIntent);
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	//app检查更新
	public boolean appCheckUpdate(CordovaArgs args, CallbackContext callbackContext){
		boolean result = true;
		return result;
	}
	
	//分享
	public boolean share(CordovaArgs args, CallbackContext callbackContext){
		boolean result = true;
		try{
			String shareTitle = args.getString(0);
			String shareDesc = args.getString(1);
			String imgUrl = args.getString(2);
			String shareUrl = args.getString(3);
			Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, shareTitle);
			// Description, image URL and link share one plain-text body, one per line.
			intent.putExtra(Intent.EXTRA_TEXT, shareDesc + "\n" + imgUrl + "\n" + shareUrl);
			cordova.getActivity().startActivity(Intent.createChooser(intent, shareTitle));
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	
	//跳转应用商店
	public boolean toAppStore(CordovaArgs args, CallbackContext callbackContext){
		boolean result = false;
		try{
			String packageName = args.getString(0);
			// The market scheme needs an installed store app; without one, startActivity throws
			// and the catch keeps result false.
			Uri uri = Uri.parse("market://details?id="+packageName);
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			cordova.getActivity().startActivity(goToMarket);
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	
	//获取设备信息
	public boolean getPhoneInfo(CordovaArgs args, CallbackContext callbackContext){
		boolean result ;
		try{
			// 获取IMEI和IMSI
			TelephonyManager tm = (TelephonyManager) cordova.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			JSONObject json = new JSONObject();
			// Reading these identifiers needs the phone-state permission; a SecurityException goes
			// to the catch and is reported as the error.
			json.put("imei", tm.getDeviceId());
			json.put("imsi", tm.getSubscriberId());
			json.put("model", Build.MODEL); 
			json.put("manufacturer", Build.MANUFACTURER);
			callbackContext.success(json);
			result = true;
		}catch(Exception e){
			e.printStackTrace();
			// String.valueOf turns a null message into "null", so error always receives a string.
			callbackContext.error(String.valueOf(e.getMessage()));
			result = false;
		}
		return result;
	}
	
	//浏览器打开指定网页
	public boolean openOtherWeb(CordovaArgs args, CallbackContext callbackContext){
		boolean result = false;
		try{
			String url = args.getString(0);
			Intent intent= new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			cordova.getActivity().startActivity(intent);
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	// 多照片
	public boolean multiPhotoSelect(CordovaArgs args, CallbackContext callbackContext){
		int maxSelectCount;
		boolean result = false ;
		try{
			maxSelectCount = args.getInt(0);
			// The picker is not told the maximum; the cap is applied only when the result arrives.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			photoCallback = callbackContext;
			photoMax = maxSelectCount;
			// Passing this plugin routes the picker's result to onActivityResult with request code
			// 1.
			cordova.startActivityForResult(this, intent, 1);
			result = true;
		}catch(Exception e){
			e.printStackTrace();
		}
		return result; 
	}
	@Override
	//选中的照片
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		JSONArray uris = new JSONArray();
		ClipData clip = intent == null ? null : intent.getClipData();
		// Stops at the end of the clip or once photoMax URIs are stored; a photoMax of 0 or less
		// gives an empty array.
		for(int i = 0; clip != null && i < clip.getItemCount() && uris.length() < photoMax; i++) uris.put(clip.getItemAt(i).getUri().toString());
		// A single pick may arrive only in getData with no ClipData, so it is used only when no
		// clip exists.
		if(clip == null && intent != null && intent.getData() != null) uris.put(intent.getData().toString());
		// A null intent yields an empty array, which is still sent as success.
		photoCallback.success(uris);
	}
	
}
