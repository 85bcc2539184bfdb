/*
 * Supplies canned responses when USE_TEST is on: init loads a JSON asset into testDatas, and
 * dataLogin reads its login entry as a UserInfoModel. USE_TEST must be set before init, because
 * init loads nothing while it is false.
 */
package com.torsarex.app.userlib.test;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsarex.app.userlib.model.UserInfoModel;

import java.io.InputStream;

import org.json.JSONObject;

public class TestData {

    public static boolean USE_TEST = false;

    private static TestData mInstance;
    private static JSONObject testDatas;

    public static void init(Context context){
        if (USE_TEST){
            try {
                String configData = getFromAssets(context, "testdata_user.txt");
                testDatas = new JSONObject(configData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the whole asset as UTF-8 text, or an empty string on any failure, which then makes
     * the JSONObject in init throw and leaves testDatas null.
     */
    private static String getFromAssets(Context context, String fileName) {
        String result = "";
        try {
            InputStream in = context.getResources().getAssets().open(fileName);
            int lenght = in.available();
            byte[] buffer = new byte[lenght];
            in.read(buffer);
            String tempstr = new String(buffer, "utf-8");
            in.close();
            if (tempstr != null) {
                result = tempstr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static UserInfoModel dataLogin(){
        UserInfoModel user = null;
        try {
            // If init never loaded data, testDatas is null and the resulting exception is caught,
            // so this returns null.
            String json = testDatas.getString("login");
            Gson gson = new Gson();
            user = gson.fromJson(json, new TypeToken<UserInfoModel>() {}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

}
