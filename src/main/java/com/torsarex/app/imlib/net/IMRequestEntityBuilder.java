/*
 * Builds the JSON request bodies the IM module sends to the server, with one static method per
 * server action. Each method parses the shared envelope that buildCommonData returns for its
 * action name and fills a params object. That object is a fresh one, or for list queries the
 * paging object from generateCommonPageData. The method nests it under "params" and returns the
 * serialized string. Null arguments are left out of params rather than sent as JSON null. Any
 * exception during building is printed and the method returns null, so callers must handle a null
 * body.
 */
package com.torsarex.app.imlib.net;

import com.torsarex.app.frameworklib.net.BaseRequestEntityBuilder;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

/**
 * Every method is static and keeps no state; the envelope and paging helpers come from
 * BaseRequestEntityBuilder.
 */
public class IMRequestEntityBuilder extends BaseRequestEntityBuilder {

    /**
     * 获取班级列表
     */
    public static String generateGetClassList() {
        String result = null;
        try {
            // The envelope string is parsed into a JSONObject here; if buildCommonData returns
            // text that is not a JSON object, control jumps to the catch and the result stays
            // null.
            JSONObject jsonObject = new JSONObject(buildCommonData("getGradeList"));
            JSONObject jpageObject = new JSONObject();
            // params is still sent when empty, serialized as {}, so the key is present in every
            // body this class builds.
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 获取班级成员
     */
    public static String generateGetFriendList(String classId) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("getFriendList"));
            JSONObject jpageObject = new JSONObject();
            // With a null classId, params stays empty and the request carries no class filter.
            if (classId != null) {
                jpageObject.put("classId", classId);
            }
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    //更新群组简介
    public static String updateGroupDesc(String groupId, String desc) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("updateGroupDescription"));
            JSONObject jpageObject = new JSONObject();
            // groupId and desc are checked separately, so passing only desc yields params holding
            // desc alone.
            if (groupId != null) {
                jpageObject.put("groupId", groupId);
            }
            if (desc != null) {
                jpageObject.put("desc", desc);
            }
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    //群主删除群成员
    public static String deleteGroupMember(String groupId, List<String> ids) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("deleteGroupMember"));
            JSONObject jpageObject = new JSONObject();
            if (groupId != null) {
                jpageObject.put("groupId", groupId);
            }
            // The group id and the member list are optional independently; a call with ids but a
            // null groupId still sends the list.
            if (ids != null) {
                jpageObject.put("ids", ids);
            }
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * 根据用户id判断用户信息
     */
    public static String generateSimpleUserList(Collection<String> ids) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("getSimpleUserInfoList"));
            JSONObject jpageObject = new JSONObject();
            if (ids != null) {
                jpageObject.put("ids", ids);
            }
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Sends the id list under the submitFriendList action; null ids give empty params.
     */
    public static String generatesendFriendList(List<String> ids) {

        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("submitFriendList"));
            JSONObject jpageObject = new JSONObject();
            if (ids != null) {
                jpageObject.put("ids", ids);
            }
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Requests a single user's profile, sent under the key id.
     */
    public static String generatesendFriendInfo(String id) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("getFriendUserInfo"));
            JSONObject jpageObject = new JSONObject();
            if (id != null) {

                jpageObject.put("id", id);
            }
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * 空间电话举报
     */
    public static String generatereportUser(String reportUserId) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("reportUser"));
            JSONObject jpageObject = new JSONObject();
            if (reportUserId != null) {

                jpageObject.put("reportUserId", reportUserId);
            }
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public static String generateSimpleUserListByPhone(String phone, int page, int pageSize) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("getSimpleUserInfoListByPhone"));
            // Paging fields from generateCommonPageData are written first, and filter fields are
            // added into the same object, so params holds both side by side.
            JSONObject jpageObject = generateCommonPageData(page, pageSize);
            if (phone != null) {
                // The phone argument is sent under the key accountNo.
                jpageObject.put("accountNo", phone);
            }
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    //通讯录
    public static String generateSimpleUserListByAddressList(List<String> phoneList, int page, int pageSize) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("getSimpleUserInfoListByAddressList"));
            JSONObject jpageObject = generateCommonPageData(page, pageSize);
            if (phoneList != null) {
                // The phone list is sent under accountNoList, next to the paging fields.
                jpageObject.put("accountNoList", phoneList);
            }
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    //按条件 查询人
    public static String getSimpleUserInfoListByCondition(String specialityId, String brandId, String provinceId,
                                                          String cityId, String danwei, String zhiChengId, int page, int pageSize) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("getSimpleUserInfoListByCondition"));

            // Each filter is optional. For example, cityId "10" with page 1 and the rest null
            // sends only the paging fields plus cityId.
            JSONObject jpageObject = generateCommonPageData(page, pageSize);
            if (specialityId != null) {
                jpageObject.put("specialityId", specialityId);
            }
            if (brandId != null) {
                jpageObject.put("brandId", brandId);
            }
            if (provinceId != null) {
                jpageObject.put("provinceId", provinceId);
            }
            if (cityId != null) {
                jpageObject.put("cityId", cityId);
            }
            // danwei is sent under the key hospitalName, and zhiChengId below under titleId; the
            // other arguments keep their own names as keys.
            if (danwei != null) {
                jpageObject.put("hospitalName", danwei);
            }

            if (zhiChengId != null) {
                jpageObject.put("titleId", zhiChengId);
            }


            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    //地图找人

    public static String generaterenMapUserList(String keyWord, String provinceId, String cityId, int page, int pageSize) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("getSimpleUserInfoListByCity"));
            // Keyword, province and city are independent optional filters on top of the paging
            // fields.
            JSONObject jpageObject = generateCommonPageData(page, pageSize);
            if (provinceId != null) {
                jpageObject.put("provinceId", provinceId);
            }
            if (cityId != null) {
                jpageObject.put("cityId", cityId);
            }
            if (keyWord != null) {
                jpageObject.put("keyWord", keyWord);
            }
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    //附近的人
    public static String generaterenNearUserList(float longitude, float latitude, int pageNo, int pageSize, String positionType) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("getSimpleUserInfoListByCoordinate"));
            JSONObject jpageObject = generateCommonPageData(pageNo, pageSize);
            // A coordinate of exactly 0 counts as absent and is omitted. A NaN or infinite value
            // passes this check, and put then throws JSONException, so the whole method returns
            // null. The float is widened to double for put.
            if (longitude != 0) {
                jpageObject.put("longitude", longitude);
            }
            if (latitude != 0) {
                jpageObject.put("latitude", latitude);
            }
            // positionType is put unconditionally; with org.json, putting a null value removes the
            // key instead of storing JSON null.
            jpageObject.put("positionType", positionType);
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * 数据字典: type 1 the provinces with their cities, type 2 the job titles.
     */
    public static String generateDictionaryList(int type) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("getDictionaryList"));
            JSONObject jpageObject = new JSONObject();
            // type is always sent, including 0 or values other than the two the doc comment names.
            jpageObject.put("type", type);
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Takes no arguments and sends an empty params object under getMyEngineerList.
     */
    public static String getEnginnerList() {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(buildCommonData("getMyEngineerList"));
            JSONObject jpageObject = new JSONObject();
            jsonObject.put("params", jpageObject);
            result = jsonObject.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

}
