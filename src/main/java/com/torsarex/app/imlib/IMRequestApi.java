/*
 * Turns IM and user-related server calls into typed models. Each method asks
 * IMRequestEntityBuilder for a request body and posts it with HttpComponent, mostly to
 * IMRequestConst.API_USER. Asynchronous methods pass the reply to an anonymous ResultParser. Its
 * onSuccess parses the result string with the shared gson, and its onFail and onTokenFail forward
 * to the caller's ResponseMoldel. A transport failure goes to onFailure with strErrorMsg. The two
 * synchronous methods read the status and result fields themselves and return the model or null.
 */
package com.torsarex.app.imlib;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsarex.app.frameworklib.BaseRequestApi;
import com.torsarex.app.frameworklib.net.HttpComponent;
import com.torsarex.app.frameworklib.net.HttpResponseHandler;
import com.torsarex.app.frameworklib.net.data.ResultParser;
import com.torsarex.app.frameworklib.net.data.ResultStatus;
import com.torsarex.app.imlib.config.IMRequestConst;
import com.torsarex.app.imlib.model.EnginnerUserModel;
import com.torsarex.app.imlib.model.IMDictionaryModel;
import com.torsarex.app.imlib.model.ListClassModel;
import com.torsarex.app.imlib.model.ListFriendModel;
import com.torsarex.app.imlib.net.IMRequestEntityBuilder;
import com.torsarex.app.userlib.config.UserRequestConst;
import com.torsarex.app.userlib.model.ListUserInfoModel;
import com.torsarex.app.userlib.model.UserInfoModel;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Every member shown is static and keeps no state beyond what BaseRequestApi provides, so calls
 * need no instance.
 */
public class IMRequestApi extends BaseRequestApi {

    /**
     * Only call that posts to API_GTADE; the result string is parsed as one ListClassModel and
     * handed to onSuccess.
     */
    public static void getClassList(final ResponseMoldel<ListClassModel>
            responseModel) {
        // The class-list body takes no arguments from the caller.
        String entity = IMRequestEntityBuilder.generateGetClassList();
        // The handler gets the reply string in onSuccess but only an HTTP status code in
        // onFailure, which is why the two failure paths below take their message from different
        // places.
        HttpComponent.post(IMRequestConst.API_GTADE,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        // The parser object is created and never referenced again, so any dispatch
                        // to the three callbacks below has to start from its constructor working
                        // on response.
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                // A null payload reaches the caller as a null model, since gson
                                // returns null for null input; a malformed one throws
                                // JsonSyntaxException from here.
                                ListClassModel model = gson.fromJson(result, ListClassModel.class);
                                responseModel.onSuccess(model);

                            }

                            // Forwards the parser's code and message unchanged, so callers handle
                            // these errors through the same onFailure they use for transport
                            // errors.
                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            // Token failures go to their own callback instead of onFailure,
                            // letting the caller treat them apart from ordinary errors.
                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        // Without a reply body there is no server message, so the HTTP status code
                        // is paired with the base class's strErrorMsg.
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }

    //同步接口
    public static ListFriendModel getFrendList(String classId) {
        // Synchronous form: postSynchronous hands back the reply as a value instead of through a
        // handler, and the method returns the model, or null when the request fails, the status
        // code is not CODE_SUCCESS, or any parse step throws.
        String entity = IMRequestEntityBuilder.generateGetFriendList(classId);
        // Because the reply comes back as a return value, this method cannot return before the
        // request has completed.
        HttpComponent.SynchronousData resultData = HttpComponent.postSynchronous(
                IMRequestConst.API_USER, entity);
        if (resultData.isSuccessful()) {
            try {
                // The body must be a JSON object with a status and a result field; if either is
                // missing, getString throws JSONException, which the catch turns into a null
                // return.
                JSONObject content = new JSONObject(resultData.getResultData());
                // Status is read into ResultStatus by a fresh Gson while the payload below uses
                // the shared gson.
                ResultStatus status = new Gson().fromJson(content.getString("status"), ResultStatus.class);
                String result = content.getString("result");
                // Any code other than CODE_SUCCESS falls through to return null, the same value a
                // failed request gives.
                if (status.getCode() == ResultParser.CODE_SUCCESS) {
                    return gson.fromJson(result, ListFriendModel.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Asynchronous overload: same request body and endpoint as the synchronous one, but the
     * ListFriendModel arrives through responseModel.
     */
    public static void getFrendList(String classId, final ResponseMoldel<ListFriendModel>
            responseModel) {
        String entity = IMRequestEntityBuilder.generateGetFriendList(classId);
        HttpComponent.post(IMRequestConst.API_USER,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                // Parsed the same way as the synchronous variant's payload, so
                                // both overloads yield the same model shape.
                                ListFriendModel model = gson.fromJson(result, ListFriendModel.class);
                                responseModel.onSuccess(model);

                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }

    /**
     * Accepts any Collection of ids; a call with a List and no callback picks the one-argument
     * synchronous overload below instead.
     */
    public static void getSimpleUserInfoList(Collection<String> ids, final ResponseMoldel<ListUserInfoModel>
            responseModel) {
        // The builder receives the collection as given; empty or duplicate ids are neither removed
        // nor rejected here.
        String entity = IMRequestEntityBuilder.generateSimpleUserList(ids);
        HttpComponent.post(IMRequestConst.API_USER,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                // Same result type as the phone, condition, map and nearby
                                // searches below, so all of them are parsed by this one form of
                                // call.
                                ListUserInfoModel model = gson.fromJson(result, ListUserInfoModel.class);
                                responseModel.onSuccess(model);

                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }


    //同步
    public static ListUserInfoModel getSimpleUserInfoList( List<String> ids) {
        // Synchronous user lookup using the same handling as the synchronous friend list; every
        // failure, whether HTTP, server code or parse error, ends in null.
        String entity = IMRequestEntityBuilder.generateSimpleUserList(ids);
        HttpComponent.SynchronousData resultData = HttpComponent.postSynchronous(
                IMRequestConst.API_USER, entity);
        if (resultData.isSuccessful()) {
            try {
                // Same two-field reply layout as the synchronous friend list: status parsed into
                // ResultStatus, result kept as the raw payload string.
                JSONObject content = new JSONObject(resultData.getResultData());
                ResultStatus status = new Gson().fromJson(content.getString("status"), ResultStatus.class);
                String result = content.getString("result");
                if (status.getCode() == ResultParser.CODE_SUCCESS) {
                    return gson.fromJson(result, ListUserInfoModel.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Looks up users by a single phone number with paging; phone, page and pageSize are passed to
     * the builder unchecked.
     */
    public static void getSimpleUserInfoListByPhone(String phone, int page, int pageSize, final ResponseMoldel<ListUserInfoModel>
            responseModel) {
        String entity = IMRequestEntityBuilder.generateSimpleUserListByPhone(phone, page, pageSize);
        HttpComponent.post(IMRequestConst.API_USER,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                ListUserInfoModel model = gson.fromJson(result, ListUserInfoModel.class);
                                responseModel.onSuccess(model);

                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }

    /**
     * List overload of the phone lookup: it uses the address-list builder rather than the
     * single-phone one, but posts to the same endpoint and yields the same ListUserInfoModel.
     */
    public static void getSimpleUserInfoListByPhone(List<String> phoneList, int page, int pageSize, final ResponseMoldel<ListUserInfoModel>
            responseModel) {
        String entity = IMRequestEntityBuilder.generateSimpleUserListByAddressList(phoneList, page, pageSize);
        HttpComponent.post(IMRequestConst.API_USER,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                ListUserInfoModel model = gson.fromJson(result, ListUserInfoModel.class);
                                responseModel.onSuccess(model);

                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }

    /**
     * Six filter strings plus paging are forwarded to the builder in this exact order; since all
     * six share the String type, swapping two of them still compiles but filters on the wrong
     * field.
     */
    public static void getSimpleUserInfoListByCondition(String specialityId, String brandId, String provinceId, String cityId, String danwei, String zhiChengId, int page, int pageSize, final ResponseMoldel<ListUserInfoModel>
            responseModel) {
        String entity = IMRequestEntityBuilder.getSimpleUserInfoListByCondition(specialityId, brandId, provinceId, cityId, danwei, zhiChengId, page, pageSize);
        HttpComponent.post(IMRequestConst.API_USER,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                ListUserInfoModel model = gson.fromJson(result, ListUserInfoModel.class);
                                responseModel.onSuccess(model);

                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }

    /**
     * Sends a list of user ids; the reply payload is not read, and success is reported as Boolean
     * true, which the Object type parameter allows.
     */
    public static void sendFriendList(List<String> ids, final ResponseMoldel<Object>
            responseModel) {
        // Duplicate or empty id lists are not filtered before the builder sees them.
        String entity = IMRequestEntityBuilder.generatesendFriendList(ids);
        HttpComponent.post(IMRequestConst.API_USER,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                // The result string is ignored here, so an empty payload still
                                // counts as success.
                                responseModel.onSuccess(true);

                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }

    /**
     * Fetches one user's details by id; the payload is parsed as a single UserInfoModel, not a
     * list.
     */
    public static void getFriendInfo(String id, final ResponseMoldel<UserInfoModel>
            responseModel) {
        String entity = IMRequestEntityBuilder.generatesendFriendInfo(id);
        HttpComponent.post(IMRequestConst.API_USER,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                UserInfoModel model = gson.fromJson(result, UserInfoModel.class);
                                responseModel.onSuccess(model);

                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }

    /**
     * Reports one user by id; like sendFriendList it ignores the payload and calls onSuccess with
     * true.
     */
    public static void reportUser(String reportUserId, final ResponseMoldel<Object>
            responseModel) {
        String entity = IMRequestEntityBuilder.generatereportUser(reportUserId);
        HttpComponent.post(IMRequestConst.API_USER,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                responseModel.onSuccess(true);
                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }

    /**
     * The dictionary behind the condition pickers: type 1 the provinces with their cities, type 2
     * the job titles.
     */
    public static void getDictionaryList(int type, final ResponseMoldel<IMDictionaryModel> responseModel) {
        // The type is forwarded to the builder unchecked, and the request goes to
        // UserRequestConst.API_BASEDATA, the one endpoint here taken from the user library's
        // constants.
        String entity = IMRequestEntityBuilder.generateDictionaryList(type);
        HttpComponent.post(UserRequestConst.API_BASEDATA,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                responseModel.onSuccess(gson.fromJson(result, IMDictionaryModel.class));
                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }

    /**
     * The current user's engineers.
     */
    public static void getEnginnerList(final ResponseMoldel<List<EnginnerUserModel>> responseModel) {
        // The builder takes no arguments, so the request carries nothing from the caller.
        String entity = IMRequestEntityBuilder.getEnginnerList();
        HttpComponent.post(IMRequestConst.API_USER,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                // The payload is a bare JSON array, so the TypeToken keeps the
                                // element type; with List.class gson would fill the list with
                                // generic maps instead of EnginnerUserModel objects.
                                List<EnginnerUserModel> list = gson.fromJson(result,
                                        new TypeToken<List<EnginnerUserModel>>() {}.getType());
                                // A result of JSON null gives a null list rather than an empty
                                // one.
                                responseModel.onSuccess(list);
                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }

    /**
     * Updates a group's description; the reply payload is not read and success is reported as
     * true.
     */
    public static void updateGroupDesc(String groupId, String desc, final ResponseMoldel<Object>
            responseModel) {
        // groupId and desc go to the builder as given, with no length or empty-string check here.
        String entity = IMRequestEntityBuilder.updateGroupDesc(groupId, desc);
        HttpComponent.post(IMRequestConst.API_USER,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                responseModel.onSuccess(true);

                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }

    /**
     * Sends the group id and the member ids to remove; the success payload is parsed as an
     * IMDictionaryModel and passed on as it stands.
     */
    public static void deleteGroupMember(String groupId, List<String> ids, final ResponseMoldel<IMDictionaryModel>
            responseModel) {
        // An empty ids list is still sent.
        String entity = IMRequestEntityBuilder.deleteGroupMember(groupId, ids);
        HttpComponent.post(IMRequestConst.API_USER,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                IMDictionaryModel model = gson.fromJson(result, IMDictionaryModel.class);
                                responseModel.onSuccess(model);

                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }


    /**
     * Searches users by keyword, province and city with paging, through a different builder from
     * the condition search but the same endpoint and result type.
     */
    public static void getMapUserList(String keyWord, String provinceId, String cityId, int page,
                                      int pageSize, final ResponseMoldel<ListUserInfoModel>
                                              responseModel) {

        // keyWord, provinceId and cityId are passed as given, so null or empty values reach the
        // builder unchanged.
        String entity = IMRequestEntityBuilder.generaterenMapUserList(keyWord, provinceId, cityId,
                page, pageSize);
        HttpComponent.post(IMRequestConst.API_USER,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                ListUserInfoModel model = gson.fromJson(result, ListUserInfoModel.class);
                                responseModel.onSuccess(model);

                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }

    /**
     * jingdu and weidu are floats, which keep about seven significant digits, so a value such as
     * 116.397128 is carried only to within a few millionths; positionType is forwarded as given.
     */
    public static void getNearUserList(float jingdu, float weidu, int page,
                                       int pageSize,
                                       String positionType, final ResponseMoldel<ListUserInfoModel> responseModel) {
        String entity = IMRequestEntityBuilder.generaterenNearUserList(jingdu, weidu, page,
                pageSize, positionType);
        // Posted to the same endpoint as the other user searches, and the reply goes through the
        // same ListUserInfoModel parsing.
        HttpComponent.post(IMRequestConst.API_USER,
                entity, new HttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        new ResultParser(response) {

                            @Override
                            public void onSuccess(String result) {
                                ListUserInfoModel model = gson.fromJson(result, ListUserInfoModel.class);
                                responseModel.onSuccess(model);

                            }

                            public void onFail(int code, String msg) {
                                responseModel.onFailure(code, msg);
                            }

                            public void onTokenFail() {
                                responseModel.onTokenFail();
                            }
                        };
                    }

                    @Override
                    public void onFailure(int statusCode) {
                        responseModel.onFailure(statusCode, strErrorMsg);
                    }

                });
    }

}
