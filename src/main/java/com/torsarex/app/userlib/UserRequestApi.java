/*
 * Performs the login request and turns each outcome into a call on the caller's ResponseMoldel,
 * either from canned test data or from an HTTP POST to API_USER.
 */
package com.torsarex.app.userlib;

import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.frameworklib.net.HttpComponent;
import com.torsarex.app.frameworklib.net.HttpResponseHandler;
import com.torsarex.app.frameworklib.net.data.ResultParser;
import com.torsarex.app.userlib.config.UserRequestConst;
import com.torsarex.app.userlib.model.UserInfoModel;
import com.torsarex.app.userlib.net.UserRequestEntityBuilder;
import com.torsarex.app.userlib.test.TestData;

public class UserRequestApi extends BaseRequestApi {

    /**
     * @param mobile     手机号
     * @param password   密码
     */
    public static void login(String mobile, String password, final ResponseMoldel<UserInfoModel> responseModel) {
        // In test mode the result is delivered synchronously from TestData and no request is sent;
        // it is null if the test data did not load.
        if (TestData.USE_TEST) {
            responseModel.onSuccess(TestData.dataLogin());
        } else {
            String entity = UserRequestEntityBuilder.generateLogin(mobile, password);
            HttpComponent.post(UserRequestConst.API_USER, entity, new HttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    // The parser is created only for its callbacks; nothing keeps a reference to
                    // it.
                    new ResultParser(response) {
                        @Override
                        public void onSuccess(String data) {
                            UserInfoModel user = gson.fromJson(data, UserInfoModel.class);
                            responseModel.onSuccess(user);
                        }

                        @Override
                        public void onFail(int errorCode, String errorMsg) {
                            responseModel.onFailure(errorCode, errorMsg);
                        }

                        @Override
                        public void onTokenFail() {
                            responseModel.onTokenFail();
                        }
                    };
                }

                @Override
                public void onFailure(int statusCode) {
                    // Transport failures reuse onFailure, putting the HTTP status code where a
                    // server error code would go, together with the base class's strErrorMsg.
                    responseModel.onFailure(statusCode, strErrorMsg);
                }
            });
        }
    }

}
