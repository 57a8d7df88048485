/*
 * Builds the app's HTTP requests and returns each server response as an unparsed string. Every
 * method makes exactly one call through the inherited httpManager field. Most use one of four
 * shapes: a GET with RequestParams against fixed external content hosts, a POST with only a URL, a
 * POST with a JSON StringEntity, or, for sendSms, getReceiveGold and goldDoubling, a POST whose
 * JSON is encrypted and URL-encoded into a data parameter. The account, task, pay, own and dw
 * endpoints are built on BXC_PRE_BASE_URL. The only per-instance state is the Context and
 * SharedPreferencesSettings set in the constructor, so nothing here enforces an order between
 * calls, and no method reads the REQUEST_CODE constants.
 */
package com.ls2021.locaitonpeople.util.network;

import android.content.Context;
import android.net.Uri;

import com.ls2021.locaitonpeople.ZZApplication;
import com.ls2021.locaitonpeople.util.AES;
import com.ls2021.locaitonpeople.util.ConstantUtil;
import com.ls2021.locaitonpeople.util.SharedPreferencesSettings;
import com.ls2021.locaitonpeople.util.log.Logger;
import com.ls2021.locaitonpeople.util.network.http.HttpException;
import com.ls2021.locaitonpeople.util.network.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Extends BaseAction, which provides the httpManager used by every method, so an instance must be
 * built with a Context before any request is made.
 */
public class SealHttpAction extends BaseAction {
    /**
     * super(context) runs first. Then this class's own private mContext is set, and sps is built
     * from it. Each method that uses a Context-taking overload of httpManager passes this
     * mContext.
     */
    public SealHttpAction(Context context) {
        super(context);
        this.mContext = context;
        sps = new SharedPreferencesSettings(mContext);
    }

    /**
     * This is a private field of this class, separate from any context BaseAction keeps. It is
     * assigned once in the constructor and read by the get and four-argument post calls.
     */
    private Context mContext;
    private SharedPreferencesSettings sps;
    /**
     * The StringEntity methods apply it with setContentType after construction, and it is passed
     * to httpManager.post again as the content-type argument, so the two always agree.
     */
    private final String CONTENT_TYPE = "application/json";
    /**
     * The charset given to StringEntity when it turns the JSON text into bytes. Non-ASCII text
     * such as a Chinese userName becomes multi-byte UTF-8 sequences in the body.
     */
    private final String ENCODING = "utf-8";

    /**
     * Integer tags that callers use to tell responses apart; no method in this class reads them.
     * The values repeat across the list: 16 is both PAY and LOGIN, and 32 is both withdrawalApply
     * and getUserDingWeiList. They therefore distinguish requests only within a single caller, and
     * Java rejects two equal constant labels in one switch.
     */
    public static final int REQUEST_CODE_download = 49;
    public static final int REQUEST_CODE_getMyTeam = 38;
    public static final int REQUEST_CODE_getUserNewsList = 41;
    public static final int REQUEST_CODE_getRecommendRewardList = 39;
    public static final int REQUEST_CODE_getRecommendTaskList = 40;
    public static final int REQUEST_CODE_submitOpinionFeedback = 48;
    public static final int REQUEST_CODE_getWithdrawalList = 36;
    public static final int REQUEST_CODE_goldSpecsExchange = 35;
    public static final int REQUEST_CODE_getGoldSpecsExchangeList = 34;
    public static final int REQUEST_CODE_getGoldSpecs = 33;
    public static final int REQUEST_CODE_withdrawalApply = 32;
    public static final int REQUEST_CODE_getWithdrawalSpecs = 25;
    public static final int REQUEST_CODE_getReceiveRunGold = 23;
    public static final int REQUEST_CODE_getUserDingWeiList = 32;
    public static final int REQUEST_CODE_CareUserUnAccept = 35;
    public static final int REQUEST_CODE_CareUserAccept = 34;
    public static final int REQUEST_CODE_getCareUserApply = 33;
    public static final int REQUEST_CODE_getReceiveGold = 20;
    public static final int REQUEST_CODE_goldDoubling = 21;
    public static final int REQUEST_CODE_UPLOAD = 20;
    public static final int REQUEST_CODE_getVeryDayData = 19;
    public static final int REQUEST_CODE_ONE_KEY_LOGIN = 19;
    public static final int REQUEST_CODE_GET_ALL_ORDERS = 18;
    public static final int REQUEST_CODE_GetUserData = 18;
    public static final int REQUEST_CODE_PAY = 16;
    public static final int REQUEST_CODE_SENDSMS = 17;
    public static final int REQUEST_CODE_LOGIN = 16;
    public static final int REQUEST_CODE_QUERY = 17;
    public static final int REQUEST_CODE_getPayTypeList = 25;
    public static final int REQUEST_CODE_TblTeamProfit = 24;
    public static final int REQUEST_CODE_getVeryDayData_run = 22;
    public static final int REQUEST_CODE_PAYWAYS = 9;
    public static final int REQUEST_CODE_ADD_CARE_USER = 21;
    public static final int REQUEST_CODE_ADD_EMERGENCY = 22;
    public static final int REQUEST_CODE_GET_ALL_EMERGENCY = 23;
    public static final int REQUEST_CODE_DETELE_EMERGENCY = 24;
    public static final int REQUEST_CODE_SIZE_HOME = 65537;
    public static final int REQUEST_CODE_SEND_SMS = 2;
    public static final int REQUEST_CODE_REGISTER = 3;
    public static final int REQUEST_CODE_FORGOT = 6;
    public static final int REQUEST_CODE_FORGOT_FIRST = 7;
    public static final int REQUEST_CODE_UPDATE = 7;
    public static final int REQUEST_CODE_REMOVE_ACCOUNT = 83;
    //图片首页
    public static final int REQUEST_CODE_IMAGE_HOME = 1;
    /**
     * Intent action string. A sender and its receiver match only on this exact text, including its
     * spelling.
     */
    public static final String BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST = "com.ls2021.commonmoduleproject.BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST";
    /**
     * Plain-http host and port for every endpoint that concatenates onto it. updateAppVersion and
     * getAppAd write port 8089 on the same host as literals, so changing this constant does not
     * move those two calls.
     */
    public static final String BXC_PRE_BASE_URL = "http://api-server.example:8092";
     //分类
    public static final int REQUEST_CODE_IMAGE_CATEGORY = 2;

    //    横屏
    public static final int REQUEST_CODE_IMAGE_HORIZONTAL = 6;
    //    分类下的图片列表
    public static final int REQUEST_CODE_IMAGE_CATEGORY_IMAGE_LIST = 4;
    //    视频首页
    public static final int REQUEST_CODE_VIDEO = 3;
    //    请求用户信息
    public static final int REQUEST_CODE_USER_INFO = 4;

    public static final int REQUEST_CODE_HEAD_HOME = 50;
    public static final int REQUEST_CODE_HEAD_CATEGORY = 51;
    public static final int REQUEST_CODE_USER_CHANGE_INFO = 5;
    public static final int REQUEST_CODE_VIDEO_SEARCH = 5;
    public static final int REQUEST_CODE_AD = 8;
    public static final int REQUEST_CODE_RECHARGES = 8;
    public static final int REQUEST_CODE_GET_HOME = 9;


    /**
     * type 0 or 1 selects one of two static JSON files fetched with a plain GET and no
     * RequestParams. The body is URL-decoded before it is logged and returned.
     */
    public String getSizeOrColor(int type, int start, int count) throws HttpException {
        String url = "";
        if (type == 0) {
            url = "https://assets-bucket.example/files/config-0.json";
        } else if (1 == type) {
            url = "https://assets-bucket.example/files/config-1.json";
        }
        String result = httpManager.get(mContext, url, null, null);
        try {
            // URLDecoder turns %XX sequences into UTF-8 characters and every '+' into a space, so
            // "a+b%21" becomes "a b!". A body containing a malformed % sequence makes it throw
            // IllegalArgumentException, which this catch does not cover.
            // UnsupportedEncodingException is only declared, because UTF-8 is always available.
            result = URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getSizeOrColor output:" + result);
        return result;
    }

    /**
     * 获取主页图片
     */
    public String getImageHome(int type, int start, int count) throws HttpException {
        // type chooses the list and its sort. Types 0 and 1 use the default vertical list with
        // order hot or new; types 2 to 4 each replace the URL with one fixed category and use
        // order hot. Every listed branch sends skip=start and limit=count, so start is an item
        // offset: start 40 with count 20 sends skip 40 and limit 20. A type outside 0..4 adds no
        // params and keeps the default URL.
        RequestParams requestParams = new RequestParams();
        String url = "http://service.picasso.adesk.com/v1/vertical/vertical?";
        if (type == 0) {
            requestParams.put("skip", String.valueOf(start));
            requestParams.put("limit", String.valueOf(count));
            requestParams.put("adult", "false");
            requestParams.put("order", "hot");
        } else if (1 == type) {
            requestParams.put("skip", String.valueOf(start));
            requestParams.put("limit", String.valueOf(count));
            requestParams.put("adult", "false");
            requestParams.put("order", "new");
        } else if (2 == type) {
            requestParams.put("skip", String.valueOf(start));
            requestParams.put("limit", String.valueOf(count));
            requestParams.put("adult", "false");
            requestParams.put("order", "hot");
            url = "http://service.picasso.adesk.com/v1/vertical/category/5109e05248d5b9368bb559dc/vertical?";
        } else if (3 == type) {
            requestParams.put("skip", String.valueOf(start));
            requestParams.put("limit", String.valueOf(count));
            requestParams.put("adult", false);
            requestParams.put("order", "hot");
            url = "http://service.picasso.adesk.com/v1/vertical/category/4e4d610cdf714d2966000000/vertical?";
        } else if (4 == type) {
            requestParams.put("skip", String.valueOf(start));
            requestParams.put("limit", String.valueOf(count));
            requestParams.put("adult", false);
            requestParams.put("order", "hot");
            url = "http://service.picasso.adesk.com/v1/vertical/category/4e4d610cdf714d2966000006/vertical?";
        }
        Logger.e("xxx","getImageHome skip:"+start);
        Logger.e("xxx","getImageHome limit:"+count);
        // The URL already ends in '?' and the paging values are handed to httpManager.get
        // separately as RequestParams instead of being concatenated here.
        String result = httpManager.get(mContext, url, null, requestParams);
        try {
            // Same whole-body decoding as getSizeOrColor, including the '+' to space rule.
            result = URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageHome output:" + result);
        return result;
    }
    /**
     * 获取所有分类
     */
    public String getImageCategory(int start, int count) throws HttpException {
        // Pages with skip=start and limit=count like getImageHome, always sends adult as "false",
        // and URL-decodes the body before returning it.
        RequestParams requestParams = new RequestParams();
        requestParams.put("skip", String.valueOf(start));
        requestParams.put("limit", String.valueOf(count));
        requestParams.put("adult", "false");
        String result = httpManager.get(mContext, "http://service.picasso.adesk.com/v1/vertical/category?", null, requestParams);
        try {
            result = URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "category output:" + result);
        return result;
    }
    /**
     * 获取视频
     */
    public String getVideos(int start, int count) throws HttpException {
        // Uses the same offset paging as the image calls but returns the body without URLDecoder,
        // so any %XX escapes or '+' characters reach the caller unchanged.
        RequestParams requestParams = new RequestParams();
        requestParams.put("skip", String.valueOf(start));
        requestParams.put("limit", String.valueOf(count));
        requestParams.put("adult", "false");
        Logger.e("xxx","getVideos skip:"+start);
        Logger.e("xxx","getVideos limit:"+count);
        String result = httpManager.get(mContext, "https://service.videowp.adesk.com/v1/videowp/featured?", null, requestParams);
        Logger.e("xxx", "getVideos output:" + result);
        return result;
    }
    /**
     * 分类下的图片列表
     */
    public String getImageCategoryImageList(String id, int start, int count) throws HttpException {
        // id is concatenated into the URL path without encoding, so "abc" gives
        // .../category/abc/vertical?. A '/', '?' or space in id would change the path or the query
        // that is requested.
        String url = "http://service.picasso.adesk.com/v1/vertical/category/" + id + "/vertical?";
        RequestParams requestParams = new RequestParams();
        requestParams.put("skip", String.valueOf(start));
        requestParams.put("limit", String.valueOf(count));
        requestParams.put("adult", "false");
        Logger.e("xxx","getImageCategoryImageList skip:"+start);
        Logger.e("xxx","getImageCategoryImageList limit:"+count);
        String result = httpManager.get(mContext, url, null, requestParams);
        try {
            result = URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageCategoryImageList output:" + result);
        return result;

    }
    /**
     * 视频搜索
     */
    public String searchVideos(String key, int start, int count) throws HttpException {
        // key goes through RequestParams rather than string concatenation, so escaping of spaces
        // or non-ASCII search text is left to RequestParams and httpManager. version is always
        // "2", and the body is returned without URL-decoding.
        RequestParams requestParams = new RequestParams();
        requestParams.put("skip", String.valueOf(start));
        requestParams.put("limit", String.valueOf(count));
        requestParams.put("adult", "false");
        requestParams.put("version", "2");
        requestParams.put("key", key);
        Logger.e("xxx","searchVideos skip:"+start);
        Logger.e("xxx","searchVideos limit:"+count);

        String result = httpManager.get(mContext, "https://service.videowp.adesk.com/v1/search?", null, requestParams);
        Logger.e("xxx", "searchVideos output:" + result);
        return result;

    }
    /**
     * 软件更新
     */
    public String updateAppVersion() throws HttpException {
        // A GET with a fixed query on port 8089 that takes no arguments and does not use
        // BXC_PRE_BASE_URL; the raw response is returned undecoded.
        String result = httpManager.get(mContext, "http://api-server.example:8089/task/appUpdate?appId=20210127&appType=android", null, null);
        Logger.e("xxx", "updateAppVersion output:" + result);
        return result;
    }
    /**
     * 获取任务列表
     */
    public String getHomeTaskTypeList() throws HttpException {
        // The one-argument post takes only a URL, with no Context, body or content type. Any
        // endpoint called this way must carry all its inputs in the query string.
        String url = BXC_PRE_BASE_URL + "/task/getHomeTaskTypeList";
        String result = httpManager.post(url);
        Logger.e("xxx", "getHomeTaskTypeList output:" + result);
        return result;
    }

    public String sendSms(String account, int msgType) throws HttpException {
        // The order of steps matters: build the JSON, log it in plain form, encrypt it, URL-encode
        // the result and append it as data. msgType is stored with String.valueOf, so 2 is sent as
        // the JSON string "2", not the number 2.
        JSONObject object = new JSONObject();
        try {
            object.put("userPhone", account);
            object.put("msgNo", String.valueOf(msgType));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "sendSms input:" + inputStr);
        // AES.encryptToBase64 is called with the same literal key string as getReceiveGold and
        // goldDoubling, so all three calls must change together.
        inputStr = AES.encryptToBase64(inputStr, "YOUR_16_BYTE_KEY");
        try {
            // URL-encoding is needed because the value is placed after data=. URLEncoder turns
            // '+', '/' and '=' into %2B, %2F and %3D, so "ab+/=" becomes "ab%2B%2F%3D" and is not
            // split or altered in the query.
            inputStr = URLEncoder.encode(inputStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "sendSms2 input:" + inputStr);
        String url = BXC_PRE_BASE_URL + "/user/sendSms?data=" + inputStr;
        // The encrypted data parameter is the only input, sent through the URL-only post overload.
        String result = httpManager.post(url);
        Logger.e("xxx", "sendSms output:" + result);
        return result;
    }

    public String login(String code, String account, String sms) throws HttpException {
        // Unlike the JSON endpoints, sends userPhone, code and smsLsh as RequestParams through the
        // Context-taking post overload. The sms argument is sent under smsLsh, the key that
        // register and forgotPasswordWithoutLogin fill from their own arguments.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userPhone",account);
        requestParams.put("code",code);
        requestParams.put("smsLsh", sms);
        String url = BXC_PRE_BASE_URL + "/user/phoneLogin";
        String result = httpManager.post(mContext, url, requestParams);
        Logger.e("xxx", "login output:" + result);
        return result;
    }

    /**
     * appNo
     * token
     * ymAppKey
     * versionId desc:版本id
     */
    public String quickLogin(String appNo, String token, String ymAppKey, String versionId) throws HttpException {
        Logger.e("xxx", "quickLogin appNo:" + appNo);

        Logger.e("xxx", "quickLogin ymAppKey:" + ymAppKey);
        Logger.e("xxx", "quickLogin versionId:" + versionId);

        // The appNo argument is sent under the key apkNo, as register does, while login2 and
        // forgotPasswordWithoutLogin send ZZApplication.platSign under appNo. Keys must match what
        // each endpoint reads.
        JSONObject object = new JSONObject();
        try {
            object.put("apkNo", appNo);
            object.put("token", token);
            object.put("ymAppKey", ymAppKey);
            object.put("versionId", versionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        StringEntity jsonEntity = null;
        try {
            // The StringEntity(text, "utf-8") constructor encodes the JSON as UTF-8 bytes and
            // labels them text/plain. setContentType then replaces that label with
            // application/json, and every later JSON method repeats this two-step pattern.
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/user/quickLogin";
        // HttpException from this post is not caught, so it reaches the caller and the output log
        // line is skipped.
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "quickLogin output:" + result);
        return result;
    }

    public String login2(String userPhone, String passWord) throws HttpException {
        // appNo is not an argument; it comes from the static ZZApplication.platSign as it stands
        // when the method is called. The password goes into the JSON body exactly as given.
        JSONObject object = new JSONObject();
        try {
            object.put("userPhone", userPhone);
            object.put("passWord", passWord);
            object.put("appNo", ZZApplication.platSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/user/userPhoneLogin";
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "login2 output:" + result);
        return result;
    }

    public String register(String account, String pwd, String username, String code, String sms_code, String sex, String appNo, String versionId) throws HttpException {
        // The arguments are sent under different key names: account goes to userPhone, pwd to
        // userPassword, username to userName, sms_code to smsLsh, sex to gender and appNo to
        // apkNo. birthDay and userPlat are constants written here, not taken from the caller.
        JSONObject object = new JSONObject();
        try {
            object.put("userName", username);
            object.put("userPhone", account);
            object.put("userPassword", pwd);
            object.put("smsLsh", sms_code);
            object.put("code", code);
            object.put("versionId", versionId);
            object.put("apkNo", appNo);
            object.put("gender", sex);
            object.put("birthDay", "");
            object.put("userPlat", "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/user/register";
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "register output:" + result);
        return result;
    }

    public String forgotPasswordWithoutLogin(String account, String pwd,String code, String smsLsh) throws HttpException {
        // account becomes userPhone and pwd becomes newPassword. smsLsh and code use the same keys
        // as register, and appNo again comes from ZZApplication.platSign.
        JSONObject object = new JSONObject();
        try {
            object.put("userPhone", account);
            object.put("newPassword", pwd);
            object.put("smsLsh", smsLsh);
            object.put("code", code);
            object.put("appNo", ZZApplication.platSign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/user/resetPwd";
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "forgotPasswordWithoutLogin output:" + result);
        return result;
    }
    /**
     * 修改密码
     */
    public String updatePwd(String passwordcode) throws HttpException {
        // The body holds only passWord; no phone number or other user field is added.
        JSONObject object = new JSONObject();
        try {
            object.put("passWord", passwordcode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/user/updatePwd";
        String resPwd = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "updatePwd output:" + resPwd);
        return resPwd;


    }
    /**获取个人信息*/
    public String getUserData() throws HttpException {
        // Takes no arguments and posts only the URL, so the request carries nothing that
        // identifies a user beyond what httpManager itself adds.
        String url = BXC_PRE_BASE_URL + "/user/getUserData";
        String result = httpManager.post(url);
        Logger.e("xxx", "getUserData output:" + result);
        return result;
    }
    /**修改个人信息*/
    public String updateUserData(String userName,String gender,String birthDay,String headUrl) throws HttpException {
        // headUrl is sent as userUrl. Android's JSONObject.put removes a key when its value is
        // null, so a null argument such as birthDay leaves that field out of the body instead of
        // sending null.
        JSONObject object = new JSONObject();
        try {
            object.put("userName", userName);
            object.put("gender", gender);
            object.put("birthDay", birthDay);
            object.put("userUrl", headUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "updateUserData input:" + inputStr);
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/user/updateUserData";
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "updateUserData output:" + result);
        return result;
    }

    //获取当日收益
    public String getVeryDayData(String days) throws HttpException {
        // days is appended unencoded as the type parameter, so "1" gives
        // .../task/getVeryDayData?type=1. The value must already be query-safe.
        String url = BXC_PRE_BASE_URL + "/task/getVeryDayData?type=" + days;
        String result = httpManager.post(url);
        Logger.e("xxx", "getVeryDayData output:" + result);
        return result;
    }

    //任务完成
    public String getReceiveGold(String task_ids, String money, String task_type, String completeId) throws HttpException {

        // task_ids is sent as appPackage, and completeId as taskId. money and task_type go through
        // Integer.parseInt, so they are sent as JSON numbers. A non-numeric money such as "10a"
        // throws NumberFormatException inside this try, which skips the remaining puts. The
        // request then goes out without receiveGold, receiveType, taskId and onlyId.
        JSONObject object = new JSONObject();
        try {
            object.put("appPackage", task_ids);
            object.put("receiveGold", Integer.parseInt(money));
            object.put("receiveType", Integer.parseInt(task_type));
            object.put("taskId", completeId);
            object.put("onlyId", ConstantUtil.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "getReceiveGold input:" + inputStr);
        // Uses the same encrypt-then-URL-encode steps and key string as sendSms.
        inputStr = AES.encryptToBase64(inputStr, "YOUR_16_BYTE_KEY");
        try {
            inputStr = URLEncoder.encode(inputStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getReceiveGold2 input:" + inputStr);
        // The encrypted payload is the only query parameter.
        String url = BXC_PRE_BASE_URL + "/task/getReceiveGold?data=" + inputStr;
        String result = httpManager.post(url);
        Logger.e("xxx", "getReceiveGold output:" + result);
        return result;
    }
    //金币翻倍
    public String goldDoubling(String id) throws HttpException {

        // id is sent as receiveId together with onlyId from ConstantUtil.getID(). The JSON is then
        // wrapped exactly as in sendSms.
        JSONObject object = new JSONObject();
        try {
            object.put("receiveId", id);
            object.put("onlyId", ConstantUtil.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "goldDoubling input:" + inputStr);
        inputStr = AES.encryptToBase64(inputStr, "YOUR_16_BYTE_KEY");
        try {
            inputStr = URLEncoder.encode(inputStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/task/goldDoubling?data=" + inputStr;
        String result = httpManager.post(url);
        Logger.e("xxx", "goldDoubling output:" + result);
        return result;


    }
    /**获取商品列表*/
    public String getPaySpecs() throws HttpException {
        // A URL-only post with no arguments. getPayOrders, getPayTypeList, getTeamProfitList and
        // the spec lookups below follow the same shape.
        String url = BXC_PRE_BASE_URL + "/pay/getPaySpecs";
        String result = httpManager.post(url);
        Logger.e("xxx", "getPaySpecs output:" + result);
        return result;
    }
    /**获取充值历史*/
    public String getPayOrders() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/pay/getPayOrders";
        String result = httpManager.post(url);
        Logger.e("xxx", "getPayOrders output:" + result);
        return result;
    }
    /**订单支付*/
    public String startPay(String specsId, String configId, String description,String payType) {
        // configId "3" or "4" routes to /xp/xpPlaceOrder, and any other value goes to
        // /pay/unifiedOrder. Calling equals on the literal keeps a null configId from throwing and
        // sends it to unifiedOrder.
        String url = null;
        if("3".equals(configId) || "4".equals(configId)){
            url = BXC_PRE_BASE_URL + "/xp/xpPlaceOrder";
        }else{
            url = BXC_PRE_BASE_URL + "/pay/unifiedOrder";
        }
        JSONObject object = new JSONObject();
        try {
            // description is sent as body, payType as returnUrl, and thirdNo comes from the static
            // ZZApplication.qudao.
            object.put("specsId", specsId);
            object.put("configId", configId);
            object.put("body", description);
            object.put("returnUrl", payType);
            object.put("thirdNo",  ZZApplication.qudao);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "startPay input:" + inputStr);
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // HttpException is caught here rather than declared. If the post fails, this method logs
        // "output:null" and returns null, so callers must check for null instead of catching.
        String result = null;
        try {
            result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        } catch (HttpException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "startPay output:" + result);
        return result;

    }

    /**
     * orderId is sent as outTradeNo. Like startPay, this method returns null rather than throwing
     * when the post fails.
     */
    public String queryOrder(String orderId) {

        JSONObject object = new JSONObject();
        try {
            object.put("outTradeNo", orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "queryOrder input:" + inputStr);
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = null;
        String url = BXC_PRE_BASE_URL + "/pay/queryOrder";
        try {
            result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        } catch (HttpException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "queryOrder output:" + result);
        return result;
    }
    /**获取支付方式列表*/
    public String getPayTypeList() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/pay/getPayTypeList";
        String result = httpManager.post(url);
        Logger.e("xxx", "getPayTypeList output:" + result);
        return result;
    }
    /**获取团队信息*/
    public String getTeamProfitList() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/task/getTeamProfitList";
        String result = httpManager.post(url);
        Logger.e("xxx", "getTeamProfitList output:" + result);
        return result;
    }

    /**提现规格*/
    public String getWithdrawalSpecs() throws HttpException {
        // Posts only the URL; the specs returned are passed back as an unparsed string.
        String url = BXC_PRE_BASE_URL + "/own/getWithdrawalSpecs";
        String result = httpManager.post(url);
        Logger.e("xxx", "getWithdrawalSpecs output:" + result);
        return result;
    }

    /**提现*/
    public String withdrawalApply(String alipayName, String alipayNo, String money,String alipayType) throws HttpException {
        // The argument names differ from the keys: money is sent as specsId, alipayType as
        // withdrawalType, alipayNo as accountNumber and alipayName as accountName. onlyId comes
        // from ConstantUtil.getID().
        JSONObject object = new JSONObject();
        try {
            object.put("specsId", money);
            object.put("withdrawalType", alipayType);
            object.put("accountNumber", alipayNo);
            object.put("accountName", alipayName);
            object.put("onlyId", ConstantUtil.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "withdrawalApply input:" + inputStr);
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/own/withdrawalApply";
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "withdrawalApply output:" + result);
        return result;
    }



    /**金币兑换余额*/
    public String getGoldSpecs() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getGoldSpecs";
        String result = httpManager.post(url);
        Logger.e("xxx", "getGoldSpecs output:" + result);
        return result;
    }
    /**金币兑换余额*/
    public String getGoldSpecsExchangeList() throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getGoldSpecsExchangeList";
        String result = httpManager.post(url);
        Logger.e("xxx", "getGoldSpecsExchangeList output:" + result);
        return result;
    }
    /**金币兑换规则选取*/
    public String goldSpecsExchange(String specsId) throws HttpException {
        // specsId is appended to the query without encoding, so it must already be query-safe.
        String url = BXC_PRE_BASE_URL + "/own/goldSpecsExchange?specsId=" + specsId;
        String result = httpManager.post(url);
        Logger.e("xxx", "goldSpecsExchange output:" + result);
        return result;
    }
    //获取提现记录
    public String getWithdrawalList(int pageNum,int pageSize) throws HttpException {
        // pageNum and pageSize are ints, so concatenation needs no escaping: 2 and 20 give
        // ...?pageNum=2&pageSize=20. The next four list methods and getDownloadTaskList build
        // their URLs the same way.
        String url = BXC_PRE_BASE_URL + "/own/getWithdrawalList?pageNum=" + pageNum+"&pageSize="+pageSize;
        String result = httpManager.post(url);
        Logger.e("xxx", "getWithdrawalList output:" + result);
        return result;
    }
    //获取团队列表
    public String getMyTeam(int pageNum,int pageSize) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getMyTeam?pageNum=" + pageNum+"&pageSize="+pageSize;
        String result = httpManager.post(url);
        Logger.e("xxx", "getWithdrawalList output:" + result);
        return result;
    }
    //获取推荐收益
    public String getRecommendRewardList(int pageNum,int pageSize) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getRecommendRewardList?pageNum=" + pageNum+"&pageSize="+pageSize;
        String result = httpManager.post(url);
        Logger.e("xxx", "getRecommendRewardList output:" + result);
        return result;
    }
    //获取推荐任务列表
    public String getRecommendTaskList(int pageNum,int pageSize) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getRecommendTaskList?pageNum=" + pageNum+"&pageSize="+pageSize;
        String result = httpManager.post(url);
        Logger.e("xxx", "getRecommendTaskList output:" + result);
        return result;
    }
    //获取系统消息列表
    public String getUserNewsList(int pageNum,int pageSize) throws HttpException {
        String url = BXC_PRE_BASE_URL + "/own/getUserNewsList?pageNum=" + pageNum+"&pageSize="+pageSize;
        String result = httpManager.post(url);
        Logger.e("xxx", "getUserNewsList output:" + result);
        return result;
    }
    /**反馈意见*/
    public String submitOpinionFeedback(String url,String content) throws HttpException {
        // The url parameter is the opinionUrl value in the body, so the endpoint is held in url1.
        // Using url for the request would send it to the caller's value instead of the feedback
        // endpoint.
        JSONObject object = new JSONObject();
        try {
            object.put("opinionUrl", url);
            object.put("opinionContent", content);
            object.put("onlyId", ConstantUtil.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "submitOpinionFeedback input:" + inputStr);
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url1 = BXC_PRE_BASE_URL + "/own/submitOpinionFeedback";
        String result = httpManager.post(mContext, url1, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "submitOpinionFeedback output:" + result);
        return result;
    }
    /**
     * 获取下载任务列表
     */
    public String getDownloadTaskList(int pageNum,int pageSize) throws HttpException {
        // Same pageNum and pageSize query pattern as getWithdrawalList, on the task path instead
        // of own.
        String url = BXC_PRE_BASE_URL + "/task/getDownloadTaskList?pageNum=" + pageNum+"&pageSize="+pageSize;
        String result = httpManager.post(url);
        Logger.e("xxx", "getDownloadTaskList output:" + result);
        return result;
    }

    //广告拦截请求
    public String getAppAd() throws HttpException {
        // A GET on port 8089 built from a literal host, not BXC_PRE_BASE_URL. switchKey is a fixed
        // prefix joined to ZZApplication.qudao without encoding, so that value must be query-safe.
        // The body is returned undecoded.
        String url = "http://" + "api-server.example:8089" + "/task/appSwitch?switchKey=shoujidingwei_" + ZZApplication.qudao;
        String result;
        result = httpManager.get(mContext, url, null, null);
        Logger.e("xxx", "getAppAd output:" + result);
        return result;
    }

    //获取横屏图片
    public String getHorizontalImage(int type, int count) throws HttpException {
        String url = "";
        // Types 0 to 3 select pages 1 to 4 of one fixed category with pageSize fixed at 100, so
        // type 2 requests page=3. The full query is written in the string, so no RequestParams are
        // passed.
        if (type == 0) {
              url = "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?" +
                    "productId=YOUR_PRODUCT_ID&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID&page=1" +
                    "&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN";
        } else if (1 == type) {
            url= "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?" +
                    "productId=YOUR_PRODUCT_ID&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID&page=2" +
                    "&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN";
        } else if (2 == type) {
            url= "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?" +
                    "productId=YOUR_PRODUCT_ID&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID&page=3" +
                    "&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN";
        } else if (3 == type) {
            url= "http://live.wallpaper.doupingit.com/live4wallpaper/categoryImage/detailNew.do?" +
                    "productId=YOUR_PRODUCT_ID&osType=android&channel=huawei&pageSize=100&vestId=YOUR_VEST_ID&page=4" +
                    "&udid=huawei&version=218&categoryId=55225490-da3c-4bea-9b63-458fb4fbe5f16&token=YOUR_TOKEN";
        }
        Logger.e("xxx", "getHorizontalImage skip:" + type);
        Logger.e("xxx", "getHorizontalImage limit:" + count);
        String result = httpManager.get(mContext, url, null, null);
        try {
            // Decodes the whole body the same way as getSizeOrColor.
            result = URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getImageHome output:" + result);
        return result;
    }

    /**
     * 首页头像列表 type  0 推荐    1 最新   2 最热
     */
    public String getHeadHome(int type, int start, int count) throws HttpException {
        // Type 0 switches to the recommend endpoint with skip, limit and adult but no order. Types
        // 1 and 2 keep the avatar endpoint with order new or hot. Any other type uses recommend
        // with no params at all. The response is returned without URL-decoding.
        RequestParams requestParams = new RequestParams();
        String url = "http://service.avatar.adesk.com/v1/avatar/avatar?";
        if (type == 0) {
            requestParams.put("skip", String.valueOf(start));
            requestParams.put("limit", String.valueOf(count));
            requestParams.put("adult", "false");
            url = "http://service.avatar.adesk.com/v1/avatar/recommend?";
        } else if (1 == type) {
            requestParams.put("skip", String.valueOf(start));
            requestParams.put("limit", String.valueOf(count));
            requestParams.put("adult", "false");
            requestParams.put("order", "new");
        } else if (2 == type) {
            requestParams.put("skip", String.valueOf(start));
            requestParams.put("limit", String.valueOf(count));
            requestParams.put("adult", "false");
            requestParams.put("order", "hot");
        } else {
            url = "http://service.avatar.adesk.com/v1/avatar/recommend?";
        }
        String result = httpManager.get(mContext, url, null, requestParams);
        Logger.e("xxx", "getHeadHome output:" + result);
        return result;
    }

    /**
     * 获取所有分类
     */
    public String getHeadCategory(int start, int count) throws HttpException {
        // Sends only adult=false to the avatar category endpoint and URL-decodes the body before
        // returning it.
        RequestParams requestParams = new RequestParams();
        requestParams.put("adult", "false");
        String result = httpManager.get(mContext, "http://service.avatar.adesk.com/v1/avatar/category?", null, requestParams);
        try {
            result = URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getHeadCategory output:" + result);
        return result;
    }

    /**
     * 分类下的头像列表
     */
    public String getHeadCategoryHeadList(String id, int start, int count) throws HttpException {
        // The category goes in the cid query parameter on the general avatar endpoint, not into
        // the path as in getImageCategoryImageList, so id passes through RequestParams instead of
        // raw concatenation.
        RequestParams requestParams = new RequestParams();
        requestParams.put("skip", String.valueOf(start));
        requestParams.put("limit", String.valueOf(count));
        requestParams.put("adult", "false");
        requestParams.put("cid", id);
        Logger.e("xxx","getHeadCategoryHeadList skip:"+start);
        Logger.e("xxx","getHeadCategoryHeadList limit:"+count);
        String result = httpManager.get(mContext, "http://service.avatar.adesk.com/v1/avatar/avatar?", null, requestParams);
        try {
            result = URLDecoder.decode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "getHeadCategoryHeadList output:" + result);
        return result;
    }

    /**
     * 获取热门视频
     */
    public String getHotVideos(int start, int count) throws HttpException {
        // first is put as the int 1 while skip, limit and adult are strings, and order is always
        // hot. The body is returned without URL-decoding.
        RequestParams requestParams = new RequestParams();
        requestParams.put("skip", String.valueOf(start));
        requestParams.put("limit", String.valueOf(count));
        requestParams.put("adult", "false");
        requestParams.put("first", 1);
        requestParams.put("order", "hot");
        String url = "https://service.videowp.adesk.com/v1/aibizhi/videowp?";
        Logger.e("xxx","getHotVideos skip:"+start);
        Logger.e("xxx","getHotVideos limit:"+count);

        String result = httpManager.get(mContext, url, null, requestParams);
        Logger.e("xxx", "getHotVideos output:" + result);
        return result;
    }

    /**
     * 获取分类视频
     */
    public String getCategoryVideos(String id, int start, int count) throws HttpException {
        // id is concatenated into the path unencoded, just before the '?', so it must be
        // path-safe. order is always new.
        String url = "https://service.videowp.adesk.com/v1/aibizhi/category/" + id + "?";
        RequestParams requestParams = new RequestParams();
        requestParams.put("first", 1);
        requestParams.put("skip", String.valueOf(start));
        requestParams.put("limit", String.valueOf(count));
        requestParams.put("adult", "false");
        requestParams.put("order", "new");
        Logger.e("xxx","getCategoryVideos skip:"+start);
        Logger.e("xxx","getCategoryVideos limit:"+count);

        String result = httpManager.get(mContext, url, null, requestParams);
        Logger.e("xxx", "getCategoryVideos output:" + result);
        return result;
    }

    /**
     * 获取视频分类
     */
    public String getVideosCategory() throws HttpException {
        // The whole query is fixed in the URL literal, so null is passed in place of
        // RequestParams.
        String result = httpManager.get(mContext, "https://service.videowp.adesk.com/v1/aibizhi/category?adult=false&first=1", null, null);
        Logger.e("xxx", "getVideosCategory output:" + result);
        return result;
    }

    /**
     * 上传坐标
     */
    public String uploadPoints(String address, double latitude, double longitude) throws HttpException {
        // latitude and longitude are sent as JSON numbers. Android's JSONObject.put throws
        // JSONException for a NaN or infinite double, so a NaN latitude skips the remaining puts
        // and the body carries only address.
        Logger.e("xxx","uploadPoints address:"+address);
        Logger.e("xxx","uploadPoints latitude:"+latitude);
        Logger.e("xxx","uploadPoints longitude:"+longitude);

        JSONObject object = new JSONObject();
        try {
            object.put("address", address);
            object.put("latitude", latitude);
            object.put("longitude", longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "uploadPoints input:" + inputStr);
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/dw/uploadPoints";
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "uploadPoints output:" + result);
        return result;
    }

    /**
     * 我关注的人列表
     */
    public String getCareUserList() throws HttpException {
        // Posts an empty JSON object, which serializes as {}, through the entity overload rather
        // than the URL-only post, so the request still has an application/json body.
        JSONObject object = new JSONObject();
        String inputStr = object.toString();
        Logger.e("xxx", "getCareUserList input:" + inputStr);
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/dw/getCareUserList";
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "getCareUserList output:" + result);
        return result;
    }

    /**
     * 关注我的人
     */
    public String getCareUserAgreeList() throws HttpException {
        // Posts only the URL; it takes no filter arguments, unlike getCareUserApply.
        String url = BXC_PRE_BASE_URL + "/dw/getCareUserAgreeList";
        String result = httpManager.post(url);
        Logger.e("xxx", "getCareUserAgreeList output:" + result);
        return result;
    }

    /**
     * 添加关注用户
     */
    public String addCareUser(String remarks, String userPhone) throws HttpException {
        Logger.e("xxx","addCareUser remarks:"+remarks);
        Logger.e("xxx","addCareUser userPhone:"+userPhone);
        // Uri.encode percent-escapes both values, so remarks "my mom" becomes my%20mom. Spaces,
        // '&' or non-ASCII text therefore cannot split the query, whereas getCareUserApply and
        // addCareUserAgree append their values raw.
        String url = BXC_PRE_BASE_URL + "/dw/addCareUser?remarks=" + Uri.encode(remarks) + "&userPhone=" + Uri.encode(userPhone);
        String result = httpManager.post(url);
        Logger.e("xxx", "addCareUser output:" + result);
        return result;
    }

    /**
     * 添加关注用户申请
     */
    public String addCareUserApply(String remarks, String userPhone) throws HttpException {
        Logger.e("xxx","addCareUserApply remarks:"+remarks);
        Logger.e("xxx","addCareUserApply userPhone:"+userPhone);
        // Builds the same encoded query as addCareUser; only the path differs.
        String url = BXC_PRE_BASE_URL + "/dw/addCareUserApply?remarks=" + Uri.encode(remarks) + "&userPhone=" + Uri.encode(userPhone);
        String result = httpManager.post(url);
        Logger.e("xxx", "addCareUserApply output:" + result);
        return result;
    }

    /**
     * getCareUserApply
     */
    public String getCareUserApply(String type, String dealState) throws HttpException {
        Logger.e("xxx","getCareUserApply type:"+type);
        Logger.e("xxx","getCareUserApply dealState:"+dealState);
        // type and dealState are appended without encoding, so they must already be query-safe
        // values.
        String url = BXC_PRE_BASE_URL + "/dw/getCareUserApply?type=" + type + "&dealState=" + dealState;
        String result = httpManager.post(url);
        Logger.e("xxx", "getCareUserApply output:" + result);
        return result;
    }


    /**
     * addCareUserAgree
     */
    public String addCareUserAgree(String id, String status) throws HttpException {
        Logger.e("xxx","addCareUserAgree id:"+id);
        Logger.e("xxx","addCareUserAgree status:"+status);
        // id and status are concatenated raw into the query, so callers must pass plain query-safe
        // values.
        String url = BXC_PRE_BASE_URL + "/dw/addCareUserAgree?id=" + id + "&status=" + status;
        String result = httpManager.post(url);
        Logger.e("xxx", "addCareUserAgree output:" + result);
        return result;
    }


    /**
     * addUrgentUser
     */
    public String addUrgentUser(String urgentPhone) throws HttpException {
        Logger.e("xxx","addUrgentUser urgentPhone:"+urgentPhone);
        JSONObject object = new JSONObject();
        try {
            // urgentPhone is the only caller-supplied value. The three reserve keys are constants
            // written on every call.
            object.put("urgentPhone", urgentPhone);
            object.put("reserve1", "");
            object.put("reserve2", "");
            object.put("reserve3", "");

        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "addUrgentUser input:" + inputStr);
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/dw/addUrgentUser";
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "addUrgentUser output:" + result);
        return result;
    }


    /**
     * getUrgentUserList
     */
    public String getUrgentUserList() throws HttpException {
        // Sends an empty {} JSON body, the same way getCareUserList does.
        JSONObject object = new JSONObject();
        String inputStr = object.toString();
        Logger.e("xxx", "getUrgentUserList input:" + inputStr);
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/dw/getUrgentUserList";
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "getUrgentUserList output:" + result);
        return result;
    }


    /**
     * deleteUrgentUser
     */
    public String deleteUrgentUser(String id) throws HttpException {

        JSONObject object = new JSONObject();
        try {
            // id is put as a String, so it is sent as a JSON string even when it holds digits.
            object.put("id", id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "deleteUrgentUser input:" + inputStr);
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/dw/deleteUrgentUser";
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "deleteUrgentUser output:" + result);
        return result;
    }


    /**
     * getUserDingWeiList
     */
    public String getUserDingWeiList(String userPhone, String startTime, String endTime) throws HttpException {
        // startTime and endTime are sent as given, with no parsing or formatting here. A null one
        // is dropped from the JSON, as in updateUserData.
        JSONObject object = new JSONObject();
        try {
            object.put("userPhone", userPhone);
            object.put("startTime", startTime);
            object.put("endTime", endTime);

        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "getUserDingWeiList input:" + inputStr);
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/dw/getUserDingWeiList";
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "getUserDingWeiList output:" + result);
        return result;
    }


    /**
     * getCareUserAgreeListWithFriend
     */
    public String getCareUserAgreeListWithFriend(String srcPhone, String userPhone, String startTime, String endTime) throws HttpException {
        // Sends both srcPhone and userPhone along with the time range, each under its own key.
        // Null arguments are dropped as in updateUserData.
        JSONObject object = new JSONObject();
        try {
            object.put("srcPhone", srcPhone);
            object.put("userPhone", userPhone);
            object.put("startTime", startTime);
            object.put("endTime", endTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "getCareUserAgreeListWithFriend input:" + inputStr);
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/dw/getCareUserAgreeListWithFriend";
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "getCareUserAgreeListWithFriend output:" + result);
        return result;
    }

    /**
     * 注销账号
     */
    public String removeAccount(String userPhone) throws HttpException {
        // The phone number is the only body field, and the raw server response is returned for the
        // caller to interpret.
        JSONObject object = new JSONObject();
        try {
            object.put("userPhone", userPhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String inputStr = object.toString();
        Logger.e("xxx", "removeAccount input:" + inputStr);
        StringEntity jsonEntity = null;
        try {
            jsonEntity = new StringEntity(inputStr, ENCODING);
            jsonEntity.setContentType(CONTENT_TYPE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = BXC_PRE_BASE_URL + "/user/removeAccount";
        String result = httpManager.post(mContext, url, jsonEntity, CONTENT_TYPE);
        Logger.e("xxx", "removeAccount output:" + result);
        return result;
    }


}
