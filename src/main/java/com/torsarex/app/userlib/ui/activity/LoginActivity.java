/*
 * Runs the phone-and-password login screen. login validates the fields, calls
 * UserRequestApi.login, saves the returned user with UserPreferences and then hands the user id
 * and password to the host through loginHuanXin. When the host reports success, an
 * EVENTCODE_LOGIN_SUCCESS event goes out on the default EventBus and onEventComming closes the
 * screen; when it fails, the saved user is removed again.
 */
package com.torsarex.app.userlib.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.frameworklib.eventbus.EventCenter;
import com.torsarex.app.frameworklib.ui.BaseActivity;
import com.torsarex.app.frameworklib.utils.ValidateUtil;
import com.torsarex.app.userlib.R;
import com.torsarex.app.userlib.UserLibManager;
import com.torsarex.app.userlib.UserPreferences;
import com.torsarex.app.userlib.UserRequestApi;
import com.torsarex.app.userlib.eventbus.UserEventConstants;
import com.torsarex.app.userlib.model.UserInfoModel;

import java.util.Map;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseActivity {

    public static final int REQUEST_REGISTER = 0x0a;

    EditText editPhoneNum;
    EditText editPassword;

    /**
     * Starts this screen with a plain intent carrying no extras or flags.
     */
    public static void actionStart(Context context) {
        Intent i = new Intent(context, LoginActivity.class);
        context.startActivity(i);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected void initViewsAndEvents() {
        initTitleBar(R.string.denglu, true);
        mTitleBarView.setBackImageView(R.drawable.titlebar_left_black);
        mTitleBarView.setBackgroundResource(R.color.login_title_bar_color);
        mTitleBarView.setTitleColor(getResources().getColorStateList(R.color.login_title_text_color));

        editPhoneNum = $(R.id.editPhoneNum);
        editPassword = $(R.id.editPassword);

        // All three text views share the onClick listener, which dispatches on the view id.
        $(R.id.textlogin, onClick);
        $(R.id.textRegister, onClick);
        $(R.id.textForgetPwd, onClick);

        editPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.textlogin) {
                login();
            } else if (v.getId() == R.id.textRegister) {
            } else if (v.getId() == R.id.textForgetPwd) {
            }
        }
    };

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        super.onEventComming(eventCenter);
        switch (eventCenter.getEventCode()) {
            case UserEventConstants.EVENTCODE_LOGIN_SUCCESS:
                Toast.makeText(this, "\u767b\u5f55\u6210\u529f", Toast.LENGTH_LONG).show();
                finish();
                break;
            case UserEventConstants.EVENTCODE_REGISTER_SUCCESS:
                Map<String, Object> map = (Map<String, Object>) eventCenter.getData();
                UserInfoModel userInfo = (UserInfoModel) map.get("userinfo");
                String password = (String) map.get("password");
                mDialog.showLoadingDialog();
                break;
        }
    }

    /**
     * Reads both fields and checks them in a fixed order: phone empty, password empty, password
     * format, phone format; only the first failure is shown. For an empty phone and an empty
     * password, only the empty-phone message appears.
     */
    public void login() {
        String phoneNum = editPhoneNum.getText().toString();
        String password = editPassword.getText().toString();

        // Zero means no error, since Android resource ids are never zero.
        int errorRes = 0;
        if (ValidateUtil.isEmpty(phoneNum)) {
            errorRes = R.string.shoujikong;
        } else if (ValidateUtil.isEmpty(password)) {
            errorRes = R.string.mimakong;
        } else if (!ValidateUtil.validatePassword(password)) {
            errorRes = R.string.mimanumber;
        } else if (!ValidateUtil.validateMobileNO(phoneNum)) {
            errorRes = R.string.shoujigeshicuowu;
        }
        if (errorRes != 0) {
            mToast.showMessage(getContext().getString(errorRes), Toast.LENGTH_SHORT);
        } else {
            // The loading dialog stays open across the request and the follow-up login, and is
            // closed only in their failure or success paths.
            mDialog.showLoadingDialog();
            UserRequestApi.login(phoneNum, password, new BaseRequestApi.ResponseMoldel<UserInfoModel>() {
                @Override
                public void onSuccess(UserInfoModel data) {
                    // The user is saved before the second login so that step's failure handler can
                    // roll it back.
                    UserPreferences.setUserInfo(data);
                    // The returned user's id, not the typed phone number, becomes the second
                    // login's user name.
                    loginHuanXin(data.getId(), password);
                }
                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // Server and transport failures both land here and show the error text in a
                    // message dialog.
                    mDialog.closeDialog();
                    mDialog.showMsgDialog(null, errorMsg);
                }

                @Override
                public void onTokenFail() {
                }
            });
        }
    }

    /**
     * Does nothing when no listener was registered through UserLibManager.init.
     */
    public void loginHuanXin(String username, String password){
        if (UserLibManager.getLibListener() != null){
            UserLibManager.getLibListener().onHuanXinLogin(username, password, new UserLibManager.OnHuanXinLoginResultListener() {
                @Override
                public void onSuccess() {
                    // UI work is posted through mHandler instead of running on whatever thread the
                    // host calls back on.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.closeDialog();
                            Toast.makeText(mContext, R.string.dengluchenggong, Toast.LENGTH_LONG).show();
                            EventBus.getDefault().post(new EventCenter(UserEventConstants.EVENTCODE_LOGIN_SUCCESS));
                        }
                    });
                }

                @Override
                public void onFail(final int errorCode, final String errorMsg) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Removes the user saved after the first login, so a half-finished
                            // login leaves no stored profile.
                            UserPreferences.removeUserInfo();
                            mDialog.closeDialog();
                            // The message joins the host's error code and text, for example
                            // "error:3,timeout".
                            mDialog.showMsgDialog(null, "error:"+errorCode+","+errorMsg);
                        }
                    });
                }
            });
        }
    }


}
