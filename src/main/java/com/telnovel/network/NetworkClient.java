/*
 * Builds the query parameters for each account, order, message, feedback and download call, and
 * pairs them with a response handler made from the caller's context and action string. It then
 * passes the URL, parameters and handler to AsyncHttpTask, so every method returns at once and the
 * outcome arrives only through the handler. URLs are BASE_URL plus a path constant; feedback uses
 * FEEDBACK_BASE_URL instead, and the file downloads use URLs carried by their data objects. Calls
 * made after login read the session id from PhoneDeviceInfo.getLoginData(), so they depend on
 * login info having been stored by a login or registration handler. Everything uses GET except
 * feedback, which uses POST.
 */
package com.telnovel.network;

import android.content.Context;
import android.util.Log;

import com.telnovel.carlcare.model.ClientData;
import com.telnovel.carlcare.model.CommentInfo;
import com.telnovel.carlcare.model.FeedBackInfo;
import com.telnovel.carlcare.model.ManualData;
import com.telnovel.carlcare.model.OrderInfo;
import com.telnovel.carlcare.model.ProfileInfo;
import com.telnovel.carlcare.model.SpData;
import com.telnovel.util.CommonUtils;
import com.telnovel.util.PhoneDeviceInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

public class NetworkClient {
	/**
	 * Read once when the class loads, so setting the carlcare.base_url system property later has
	 * no effect; without the property the fallback host is used, and most path constants below are
	 * appended to it.
	 */
	private static final String BASE_URL = System.getProperty("carlcare.base_url", "http://api.example");
	
	/**
	 * GetCountryRegionList appends a country code directly to this value, so a code of "ng" gives
	 * BASE_URL + "/carlcare/country/ng"; the trailing slash here is why the code needs none.
	 */
	private static final String COUNTRY_BASE_URL = BASE_URL + "/carlcare/country/";
	/**
	 * Feedback goes to its own host, configured through a separate system property and also fixed
	 * at class load.
	 */
	private static final String FEEDBACK_BASE_URL = System.getProperty("carlcare.feedback_url", "http://api.example:8080");
    private static final String START_UP = "/startup/";
    private static final String LOGIN = "/login/";
    private static final String REGISTER = "/register/";
    private static final String USER_UPDATE_INFO = "/user/updateInfo/";
    private static final String CHANGE_PWD = "/user/updatePw/";
    
    public static final int MAX_MESSAGE_ID = 20;
    private static final String FORGET_PWD = "/forgetPw/";
    private static final String USER_MESSAGE = "/user/message/";
    private static final String ORDER_TIME_LIST = "/user/order/list/";
    private static final String USER_APPLY_ORDER = "/user/order/order/";
    
    private static final String MYORDER_LIST = "/user/myOrder/list/";
    private static final String MYORDER_DETAIL = "/user/myOrder/detail/";
    private static final String CANCEL_ORDERLIST = "/user/myOrder/cancelList/";
    private static final String CANCEL_ORDERDETAIL = "/user/myOrder/cancelDetail/";
    private static final String CANCEL_ORDER = "/user/myOrder/cancel/";
    
    private static final String LASTEST_ORDER = "/user/lastestOrder/";
    private static final String USER_COMMENT = "/user/comment/";
    /**
     * These two paths are appended to FEEDBACK_BASE_URL rather than BASE_URL; FeedBackHttpRequest
     * picks the image variant whenever at least one file was attached.
     */
    private static final String USER_FEEDBACK = "/CarlcareFeedback/api/feedback";
    private static final String USER_FEEDBACK_IMG = "/CarlcareFeedback/api/feedback_img";
    private static final String IS_PHONE_EXIST = "/isExistPhone/";
    private static final String GET_VERIFY_CODE = "/getCode/";

    private static final String CHECK_VERIFY_CODE = "/checkCode/";
    private static final String CHECK_VERSION = "/checkVersion/";
    private static final String FEEDBACK_CHECK = "/feedbackCheck/";
    
    /**
     * start_up when start app 
     * @param context
     * @param msisdn: phone account
     * @param password
     */
    public static void StartUpHttpRequest(Context context, String actionString, String msisdn, String password){
    	// Sends the phone and password with the locally held versions of sp data, manual and
    	// client plus the device language; each getter result is dereferenced directly, so
    	// PhoneDeviceInfo must already hold those data objects.
    	RequestParams params = new RequestParams();
    	params.put("phone", msisdn);
    	params.put("pw", password);
    	SpData spData = PhoneDeviceInfo.getSpData();
    	params.put("spVersion", spData.getSpVersion());
    	params.put("manualVersion", PhoneDeviceInfo.getManualData().getManualVersion());
    	ClientData clientData = PhoneDeviceInfo.getClientData();
    	params.put("clientVersion", clientData.getClientVersion());
    	params.put("lan", PhoneDeviceInfo.getLanguage());    	
    	// The action string travels with the handler, and a NetworkHelper connected to that action
    	// is how the caller sees the outcome.
    	AsyncHttpResponseHandler handler = new StartUpRespHandler(context, actionString);
    	String url = BASE_URL + START_UP;
    	Log.d("Telnovel", "[StartUpHttpRequest]:url=" + url);
    	AsyncHttpTask.get(url, params, handler);  	
    }
    
    public static void RegistHttpRequest(Context context, String actionString, String msisdn, String password, String phoneCountryCode, ProfileInfo profileInfo, String smsCode){
    	RequestParams params = new RequestParams();
    	params.put("phone", msisdn);
    	params.put("pw", password);
    	params.put("phoneCountryCode", phoneCountryCode);
    	// A null profile still sends every profile key, as empty strings, so the request always
    	// carries the same parameter set.
    	if(profileInfo != null){   
	    	params.put("name", profileInfo.getName());
	    	params.put("sex", profileInfo.getSex());
	    	params.put("birthdate", profileInfo.getBirthdate());
	    	params.put("country", profileInfo.getCountry());
	    	params.put("region", profileInfo.getRegion());
    	}else{
    		params.put("name", "");
	    	params.put("sex", "");
	    	params.put("birthdate", "");
	    	params.put("country", "");
	    	params.put("region", "");
    	}
    	params.put("smsCode", smsCode);
    	// The plain password goes to the handler because on success RegistRespHandler saves it in
    	// preferences next to the account.
    	AsyncHttpResponseHandler handler = new RegistRespHandler(context, actionString, password);
    	String url = BASE_URL + REGISTER;
    	AsyncHttpTask.get(url, params, handler);  	
    }
    
    public static void LoginHttpRequest(Context context, String actionString, String msisdn, String password){
    	RequestParams params = new RequestParams();
    	params.put("phone", msisdn);
    	params.put("pw", password);
    	// As with registration, the handler is given the password directly rather than reading it
    	// back from the parameters.
    	AsyncHttpResponseHandler handler = new LoginRespHandler(context, actionString, password);
    	String url = BASE_URL + LOGIN;
    	AsyncHttpTask.get(url, params, handler);  	
    }
    
    public static void UpdateInfoHttpRequest(Context context, String actionString, ProfileInfo profileInfo){    	
    	RequestParams params = new RequestParams();
    	// Unlike RegistHttpRequest, this has no null check: profileInfo is dereferenced for every
    	// field, so it must not be null, and the same object is handed to the handler.
    	params.put("uSessionId", PhoneDeviceInfo.getLoginData().getSessionId());
    	params.put("name", profileInfo.getName());
    	params.put("sex", profileInfo.getSex());
    	params.put("birthdate", profileInfo.getBirthdate());
    	params.put("country", profileInfo.getCountry());
    	params.put("region", profileInfo.getRegion());
    	params.put("email", profileInfo.getEmail());
    	AsyncHttpResponseHandler handler = new UpdateInfoRespHandler(context, actionString, profileInfo);
    	String url = BASE_URL + USER_UPDATE_INFO;
    	AsyncHttpTask.get(url, params, handler);  	
    }
    
    public static void ChangePwdHttpRequest(Context context, String actionString, String oldPwd, String newPwd){    	
    	RequestParams params = new RequestParams();
    	params.put("uSessionId", PhoneDeviceInfo.getLoginData().getSessionId());
    	params.put("oldPw", oldPwd);
    	params.put("newPw", newPwd);
    	// Only the new password is given to the handler; the old one is sent to the server and not
    	// kept.
    	AsyncHttpResponseHandler handler = new ChangePwdRespHandler(context, actionString, newPwd);
    	String url = BASE_URL + CHANGE_PWD;
    	AsyncHttpTask.get(url, params, handler);  	
    }
    
    public static void ForgetPwdHttpRequest(Context context, String actionString, String newPwd, String token){    	
    	RequestParams params = new RequestParams();
    	// Authorised by the token instead of a session id, so this call does not read login data.
    	params.put("token", token);
    	params.put("newPw", newPwd);
    	AsyncHttpResponseHandler handler = new ForgetPwdRespHandler(context, actionString, newPwd);
    	String url = BASE_URL + FORGET_PWD;
    	AsyncHttpTask.get(url, params, handler);  	
    }
    
    /**
     * user messages 
     * @param context
     * @param actionString
     * @param maxId
     */
    public static void UserMessageHttpRequest(Context context, String actionString, String maxId){    	
    	RequestParams params = new RequestParams();
    	// A null maxId becomes an empty string, so maxMsgID is always present in the query.
    	if(maxId == null){
    		maxId = "";
    	}
    	params.put("uSessionId", PhoneDeviceInfo.getLoginData().getSessionId());
    	params.put("maxMsgID", maxId);
    	AsyncHttpResponseHandler handler = new UserMessageRespHandler(context, actionString);
    	String url = BASE_URL + USER_MESSAGE;
    	AsyncHttpTask.get(url, params, handler);  	
    }
    
    /**
     * get appoint order lists
     * @param context
     * @param actionString
     * @param shopNum
     */
	public static void OrderTimeListHttpRequest(Context context,
			String actionString, String shopNum) {
		RequestParams params = new RequestParams();
    	// On success the response body is loaded into AppointmentCache by
    	// OrderTimeListRespHandler.
    	params.put("uSessionId", PhoneDeviceInfo.getLoginData().getSessionId());
    	params.put("shopNum", shopNum);
    	AsyncHttpResponseHandler handler = new OrderTimeListRespHandler(context, actionString);
    	String url = BASE_URL + ORDER_TIME_LIST;
    	AsyncHttpTask.get(url, params, handler); 
	}
	
	public static void ApplyOrderHttpRequest(Context context,
			String actionString, OrderInfo orderInfo) {
		RequestParams params = new RequestParams();
		// Every order field comes straight from orderInfo, which must be non-null; the handler
		// keeps the same object.
		params.put("uSessionId", PhoneDeviceInfo.getLoginData().getSessionId());
		params.put("shopNum", orderInfo.getShopNum());
		params.put("selDate", orderInfo.getSelDate());
		params.put("selTime", orderInfo.getSelTime());
		params.put("breakTypeNum", orderInfo.getBreakTypeNum());
		params.put("subBreakTypeNum", orderInfo.getSubBreakTypeNum());
		params.put("imei", orderInfo.getImei());
		params.put("imsi", orderInfo.getImsi());
		params.put("phone", orderInfo.getPhone());
		params.put("problem", orderInfo.getProblem());

		AsyncHttpResponseHandler handler = new ApplyOrderRespHandler(context,
				actionString, orderInfo);
		String url = BASE_URL + USER_APPLY_ORDER;
		AsyncHttpTask.get(url, params, handler);
	}

	public static void MyOrderListHttpRequest(Context context,
			String actionString, int pageIndex, int pageSize) {
		RequestParams params = new RequestParams();
		params.put("uSessionId", PhoneDeviceInfo.getLoginData().getSessionId());
		// Paging values go through the int overload of put, and the handler is built with the same
		// pageIndex and pageSize.
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);	
		
		AsyncHttpResponseHandler handler = new MyOrderListRespHandler(context,
				actionString, pageIndex, pageSize);
		String url = BASE_URL + MYORDER_LIST;
		AsyncHttpTask.get(url, params, handler);
	}
	
	public static void MyOrderDetailHttpRequest(Context context,
			String actionString, String orderNum) {
		RequestParams params = new RequestParams();
    	params.put("uSessionId", PhoneDeviceInfo.getLoginData().getSessionId());
    	// The order number is both sent to the server and kept by the handler.
    	params.put("orderNum", orderNum);
    	AsyncHttpResponseHandler handler = new MyOrderDetailRespHandler(context, actionString, orderNum);
    	String url = BASE_URL + MYORDER_DETAIL;
    	AsyncHttpTask.get(url, params, handler); 
	}
	
	public static void CancelOrderListHttpRequest(Context context,
			String actionString, int pageIndex, int pageSize) {
		RequestParams params = new RequestParams();
		params.put("uSessionId", PhoneDeviceInfo.getLoginData().getSessionId());
		params.put("pageIndex", pageIndex);
		params.put("pageSize", pageSize);		
		AsyncHttpResponseHandler handler = new CancelOrderListRespHandler(context,
				actionString, pageIndex, pageSize);
		String url = BASE_URL + CANCEL_ORDERLIST;
		AsyncHttpTask.get(url, params, handler);
	}
	
	public static void CancelOrderDetailHttpRequest(Context context,
			String actionString, String orderNum) {
		RequestParams params = new RequestParams();
    	params.put("uSessionId", PhoneDeviceInfo.getLoginData().getSessionId());
    	// Same shape as the detail request above, only against the cancelled-order path.
    	params.put("orderNum", orderNum);
    	AsyncHttpResponseHandler handler = new CancelOrderDetailRespHandler(context, actionString,
        		orderNum);
    	String url = BASE_URL + CANCEL_ORDERDETAIL;
    	AsyncHttpTask.get(url, params, handler); 
	}
	
	public static void CancelOrderHttpRequest(Context context,
			String actionString, String orderNum) {
		RequestParams params = new RequestParams();
    	params.put("uSessionId", PhoneDeviceInfo.getLoginData().getSessionId());
    	params.put("orderNum", orderNum);
    	AsyncHttpResponseHandler handler = new CancelOrderRespHandler(context, actionString,
        		orderNum);
    	String url = BASE_URL + CANCEL_ORDER;
    	AsyncHttpTask.get(url, params, handler); 
	}

    public static void LastestOrderHttpRequest(Context context, String actionString){
    	RequestParams params = new RequestParams();
    	// Needs nothing but the session id.
    	params.put("uSessionId", PhoneDeviceInfo.getLoginData().getSessionId());
    	AsyncHttpResponseHandler handler = new LastestOrderRespHandler(context, actionString);
    	String url = BASE_URL + LASTEST_ORDER;
    	AsyncHttpTask.get(url, params, handler); 
    }
    
    public static void UserCommentHttpRequest(Context context, String actionString, CommentInfo commentInfo){
    	RequestParams params = new RequestParams();
    	params.put("uSessionId", PhoneDeviceInfo.getLoginData().getSessionId());
    	params.put("orderNum", commentInfo.getOrderNum());
    	params.put("shopNum", commentInfo.getShopNum());
    	// choiceNum is sent only when positive: a choice number of 0 leaves the key out entirely,
    	// while 3 sends choiceNum=3.
    	if(commentInfo.getChoiceNum() > 0) {
    		params.put("choiceNum", commentInfo.getChoiceNum());
    	}
    	params.put("grade", commentInfo.getGrade());
    	params.put("repairNum", commentInfo.getRepairNum());
    	params.put("desc", commentInfo.getDesc());
    	AsyncHttpResponseHandler handler = new UserCommentRespHandler(context, actionString, commentInfo);
    	String url = BASE_URL + USER_COMMENT;
    	AsyncHttpTask.get(url, params, handler); 
    }
       
    public static void FeedBackHttpRequest(Context context, String actionString, FeedBackInfo feedBackInfo){
    	RequestParams params = new RequestParams();
    	params.put("uSessionId", PhoneDeviceInfo.getLoginData().getSessionId());
    	params.put("imei", feedBackInfo.getImei());
    	params.put("imsi", feedBackInfo.getImsi());
    	params.put("commentType", feedBackInfo.getCommentType());
    	params.put("subCommentType", feedBackInfo.getSubCommentType());
    	params.put("country", feedBackInfo.getCountry());
    	params.put("state", feedBackInfo.getState());
    	params.put("phone", feedBackInfo.getPhone());
    	params.put("content", feedBackInfo.getContent()); 
    	// imgCount doubles as the loop index, and hasImg turns true only after at least one file
    	// has been put.
    	int imgCount =0; 
    	boolean hasImg = false;
    	try {
	    	ArrayList<File> imgs = feedBackInfo.getImg();
	    	// Files are keyed by position starting at one, so three images become img1, img2 and
	    	// img3.
	    	for (imgCount=0; imgCount<imgs.size(); imgCount++){
	    		String key = "img" + (imgCount+1);
	    		// Each file is attached with the multipart/form-data content type. An exception
	    		// while attaching, including one from a null list, is caught and ends the loop,
	    		// and the request still goes out with whatever was attached.
	    		params.put(key, imgs.get(imgCount), "multipart/form-data");
	    		hasImg = true;
	    	}
    	} catch (Exception e){
    		
    	}

    	AsyncHttpResponseHandler handler = new FeedBackRespHandler(context, actionString);
    	// The image endpoint is chosen only when a file was actually attached, not merely when the
    	// list exists; both branches POST the same parameters.
    	if (hasImg){
    		String url = FEEDBACK_BASE_URL + USER_FEEDBACK_IMG;
        	AsyncHttpTask.post(url, params, handler);
    	} else {
    		String url = FEEDBACK_BASE_URL + USER_FEEDBACK;
        	AsyncHttpTask.post(url, params, handler);
    	}
    	
    }
    
    public static void IsPhoneExistHttpRequest(Context context, String actionString, String phone){
    	RequestParams params = new RequestParams();
    	params.put("phone", phone);
    	AsyncHttpResponseHandler handler = new IsPhoneExistRespHandler(context, actionString);
    	String url = BASE_URL + IS_PHONE_EXIST;
    	AsyncHttpTask.get(url, params, handler); 
    }
    
    public static void getShopPointData(Context context, String actionString, File downloadFile, SpData spData){    	
		// The download URL comes from the spData object, and no parameters are sent; false is
		// passed for the handler's showProgress flag.
		AsyncHttpResponseHandler handler = new SpDataRespHandler(context, actionString, downloadFile, false);
		AsyncHttpTask.get(spData.downloadUrl, null, handler);
	}
    
    public static void getUserManual(Context context, String actionString, File downloadFile, ManualData manualData){
		// Same pattern for the manual, with the URL taken from manualData; this handler takes no
		// progress flag.
		AsyncHttpResponseHandler handler = new UserManualRespHandler(context, actionString, downloadFile);
		AsyncHttpTask.get(manualData.getDownloadUrl(), null, handler);
	}
    
    public static void GetVerifyCodeHttpRequest(Context context, String actionString, String phone, String phoneCountryCode, String reSend, String codeType){
    	RequestParams params = new RequestParams();
    	params.put("phone", phone);
    	params.put("phoneCountryCode", phoneCountryCode);
    	// reSend and codeType are passed through as the caller's strings, unchanged.
    	params.put("reSend", reSend);
    	params.put("codeType", codeType);
    	AsyncHttpResponseHandler handler = new GetVerifyCodeRespHandler(context, actionString);
    	String url = BASE_URL + GET_VERIFY_CODE;
    	AsyncHttpTask.get(url, params, handler); 
    }
    
    public static void CheckVerifyCodeHttpRequest(Context context, String actionString, String phone, String phoneCountryCode, String smsCode, String codeType){
    	RequestParams params = new RequestParams();
    	params.put("phone", phone);
    	params.put("phoneCountryCode", phoneCountryCode);
    	params.put("smsCode", smsCode);
    	params.put("codeType", codeType);
    	AsyncHttpResponseHandler handler = new CheckVerifyCodeRespHandler(context, actionString);
    	String url = BASE_URL + CHECK_VERIFY_CODE;
    	AsyncHttpTask.get(url, params, handler); 
    }
        
    public static void updateVersionSoftware(Context context, String actionString, File downloadFile, ClientData clientData){
		// Unlike the other file downloads, this one passes true for showProgress.
		AsyncHttpResponseHandler handler = new VesionUpdateRespHandler(context, actionString,downloadFile, true);
		AsyncHttpTask.get(clientData.getDownloadUrl(), null, handler);
	}
    
    public static void GetCountryRegionList(Context context, String actionString, File downloadFile, String cc){
		AsyncHttpResponseHandler handler = new CountryRegionRespHandler(context, actionString,downloadFile, false);
		// cc is appended as given, so it must already be a valid path segment.
		String url = COUNTRY_BASE_URL + cc;
		Log.d("NetworkClient", "[GetCountryRegionList]:url=" + url);
		AsyncHttpTask.get(url, null, handler);
	}
    
    
    public static void CheckVersionHttpRequest(Context context, String actionString) {
    	RequestParams params = new RequestParams();
    	// The installed app's version code from CommonUtils is sent as the int clientVersion.
    	final int appVerionCode = CommonUtils.getAppVersionCode(context);
    	params.put("clientVersion", appVerionCode);
    	AsyncHttpResponseHandler handler = new CheckVersionRespHandler(context, actionString);
    	String url = BASE_URL + CHECK_VERSION;
    	AsyncHttpTask.get(url, params, handler); 
    }
}
