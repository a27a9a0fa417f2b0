/*
 * Keeps process-wide device, account and cache state in static fields, filled once by
 * newPhoneDeviceInfo(context). Nearly every static helper reads the stored mContext, so that call
 * must come before them; getSimState and isNetworkAvailable take their own Context instead. Path
 * helpers build directory strings under one base directory, and makeAppDirctory creates those
 * directories at start-up. The rest covers JSON reads and writes to app-private or absolute paths,
 * lazily cached identifiers (share ID, CPU ID, handset brand), country lookups from an MNC, and
 * plain getters and setters for login, settings and timing state.
 */
package com.telnovel.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.telnovel.carlcare.model.ClientData;
import com.telnovel.carlcare.model.CountryToMnc;
import com.telnovel.carlcare.model.LoginData;
import com.telnovel.carlcare.model.ManualData;
import com.telnovel.carlcare.model.SpData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

public class PhoneDeviceInfo {
	public static final String APP_PACKAGE_NAME = "com.telnovel.carlcare";

	/**
	 * Certification states 0, 1 and 2; mCertifyMode starts at CERTIFY_MODE_UNCHECK.
	 */
	public static final int CERTIFY_MODE_UNCHECK = 0;
	public static final int CERTIFY_MODE_TRUE = CERTIFY_MODE_UNCHECK + 1;
	public static final int CERTIFY_MODE_FALSE = CERTIFY_MODE_UNCHECK + 2;

	public static final String NETTYPE_GNET = "GNET";

	public static final String COUNTRY_NAME_DIR = "CountryCache";

	public static final String LOGIN_TYPE_BY_PHOEN = "byPone";
	public static final String LOGIN_TYPE_BY_UID = "byUid";

	public static final String SHOP_NAME = "shop.txt";

	public static final String CHANNEL_TYPE = "Palmplay_Android";

	public static final String MSG_CACHE = "messagecache.js";

	public static final String OFFLINE_DOWNLOAD_DIR = "download";
	public static final String OFFLINE_DIR = "offline";

	/**
	 * Public cache for getBaseDir: null until the first call resolves it, and any value assigned
	 * here is returned as-is from then on.
	 */
	public static String baseDir;
	public static final String MSG_CACHE_DIR = "MessageCache";
	public static final String IMAGE_NAME_DIR = "ImageCache";
	public static final String CAMERA_NAME_DIR= "CameraCache";
	public static final String POINT_UPDATE_CACHE_DIR = "ShopUpdateCache";
	public static final String MANUAL_CACHE_DIR = "ManualCache";
	public static final String CLIENT_CACHE_DIR = "ClientCache";

	public static final String MANUAL_NAME = "manual.html";
	public static final String CLIENT_NAME = "Carlcare.apk";
	public static final String MANUAL_CACHE_NAME = "manual.zip";
	public static final String POINT_UPDATE_CACHE_NAME = "shop.zip";
	public static final String CLIENT_CACHE_NAME = "Carlcare.apk";
	public static final String PAGE_NAME = "page_";

	public static final String USER_INFO = "USER_INFO";
	public static final String USER_IFNO_ACCOUNT = "ACCOUNT";
	public static final String USER_IFNO_PASSWORD = "PASSWORD";
	public static final String PAGE_CACHE_NAME = "pagecache.js";

	public static final String INVIDUAL_WP_DIR = "invidual_wp";
	public static final String INVIDUAL_WP_JSON = "info.js";
	public static final String ERROR_STRING = "ERROR";
	public static final int FREESHARE_SERVER_PORT = 8087;
	public static final int FREESHARE_SERVER_OPEN_PORT = 8088;

	public static final String NETTYPE_WIFI = "WIFI";

	public static final String COMMON_DOWNLOAD_DIR = "TelnovelDownload";

	public static final String UA_TECNO = "Tecno";
	public static final String UA_INFINIX = "Infinix";

	/**
	 * Non-null once newPhoneDeviceInfo has run; it guards against a second initialisation.
	 */
	private static PhoneDeviceInfo mStartUpInstant = null;
	private static String imei;
	private static String imsi;
	private static String mcc;
	private static String netType;
	private static String loginType;
	private static String channel;
	private static String lan;
	private static String account;
	private static String pw;
	private static String mUid;
	private static String mCountryCode;
	private static String mShareName;
	private static String mShareRandomID;
	private static String mPhoneCpuID;
	private static String mUaName;

	private static int clientVersion;

	private static int manualVersion;
	private static int spVersion;

	private static String mFreeShareNetIP;
	private static String mOpenFreeShareFilePath = null;

	private static ClientData clientData;
	private static LoginData loginData;
	private static ManualData manualData;
	private static SpData spData;

	private static boolean mIsSetQuestion;
	private static boolean mIsLogin;

	private static boolean mIsInstallAfterDownload;
	private static boolean mIsDeleteAfterInstalled;
	private static boolean mIsWifiDownloadOnly;
	private static boolean mIsWifiAutoUpdate;
	private static boolean mIsWifiOKBeforeChange;
	private static String mPhoneMemoryInfo;
	private static String mSDCardMemoryInfo;
	private static long mSysMsgTimeMillis = 0;
	private static long mCheckVersionTimeMillis = 0;
	private static long mCheckAppsUpdateTimeMillis = 0;
	/**
	 * Set by the constructor and used by most static methods, which fail on null if called before
	 * newPhoneDeviceInfo.
	 */
	private static Context mContext;

	private static String mCarlcareDir = null;

	private static String mDownloadDir = null;

	private static String mFreeDownloadDir = null;
	
	private static String mSessionID;
	
    private static int systemVersionCode;
   
    private static int mCertifyMode = CERTIFY_MODE_UNCHECK;
    
    private static boolean mHasUnReadMsg = false;

    /**
     * Only the first call builds the instance; later calls, even with another Context, change
     * nothing.
     */
    public static void newPhoneDeviceInfo(Context context) {
        if (mStartUpInstant == null) {
            mStartUpInstant = new PhoneDeviceInfo(context);
        }
    }

    private PhoneDeviceInfo(Context context) {
        // Assigned first, because getCurrentNetType and makeAppDirctory below both read mContext.
        mContext = context;

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        imsi = tm.getSubscriberId();
        // A null or empty device id is replaced with a fixed fallback so imei is never empty
        // afterwards.
        if (imei == null || imei.equals("")) {
            imei = "353918058373891";
        }
        loginType = LOGIN_TYPE_BY_PHOEN;
        // Stores only the language code of the current locale, such as "en", not the country.
        lan = context.getResources().getConfiguration().locale.getLanguage();
        channel = CHANNEL_TYPE;
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            clientVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package info cannot be read, the client version falls back to 1.
            clientVersion = 1;
        }
        systemVersionCode = Build.VERSION.SDK_INT;
        netType = getCurrentNetType();
        // The data models must exist before makeAppDirctory, because getMessagePath calls
        // getLoginData().getAccount().
        loginData = new LoginData();
        clientData = new ClientData();
        spData = new SpData();
        manualData = new ManualData();
        clientData.setClientVersion(clientVersion);
        makeAppDirctory();
    }

    /**
     * Reads the telephony service lazily only when imei is still null, which needs mContext to be
     * set.
     */
    public static String getImei() {
        if (imei == null) {
        	TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
        	imei = tm.getDeviceId();
        	imsi = tm.getSubscriberId();
        	if (imei == null || imei.equals("")) {
        		imei = "353918058373891";
        	}
        	imei = "353918058373812";
        }
        return imei;
    }


	/**
	 * Queries TelephonyManager only while imsi is null; a null or empty subscriber id becomes a
	 * fixed fallback, so later calls return the cached value.
	 */
	public static String getImsi() {
		if (imsi == null) {
        	TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
        	imsi = tm.getSubscriberId();
        	if (imsi == null || imsi.equals("")) {
        		imsi = "460006313192091";
        	}
        }
        return imsi;
	}

	/**
	 * Takes the first three characters of the IMSI, for example "12345..." gives "123"; for a
	 * string of three characters or fewer the previous mcc (possibly null) is returned unchanged.
	 */
	public static String getMcc() {
        String imsi = getImsi();
        if(imsi != null && imsi.length()>3) {
        	mcc =  imsi.substring(0, 3);
        }
		return mcc;
	}

    /**
     * Returns NETTYPE_WIFI only when the Wi-Fi network is connected; both the mobile-connected and
     * the no-connection branches yield NETTYPE_GNET.
     */
    public static String getCurrentNetType() {
        ConnectivityManager mgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo gprs = mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        String type;
        if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
            type = NETTYPE_WIFI;
        } else if (gprs != null
                && gprs.getState() == NetworkInfo.State.CONNECTED) {
            type = NETTYPE_GNET;
        } else {
            type = NETTYPE_GNET;
        }
        return type;
    }

    /**
     * Unlike getCurrentNetType this checks the active network, so it is true only when Wi-Fi is
     * both connected and the network currently in use.
     */
    public static boolean checkWifiIsAvailable()
    {
    	boolean result = false;
    	ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivity.getActiveNetworkInfo();
		if (networkinfo != null && networkinfo.getState() == NetworkInfo.State.CONNECTED) {
			if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
				result = true;
			}
		}
    	return result;
    }

	public static boolean isLogin() {
		return mIsLogin;
	}

	public static void setIsLogin(boolean login) {
		mIsLogin = login;
	}
	
	public static void setSessionID(String sessionID){
		mSessionID = sessionID;
	}

	public static boolean isIsSetQuestion() {
		return mIsSetQuestion;
	}

	public static void setIsSetQuestion(boolean isSetQuestion) {
		PhoneDeviceInfo.mIsSetQuestion = isSetQuestion;
	}

	public static String getUid() {
		return mUid;
	}

	public static void setUid(String uid) {
		mUid = uid;
	}

	public static String getCountryCode() {
		return mCountryCode;
	}

	public static void setCountryCode(String countryCode) {
		mCountryCode = countryCode;
	}

	public static void setLoginData(LoginData data) {
		loginData = data;
	}

	public static LoginData getLoginData() {
		return loginData;
	}

	public static void setClientData(ClientData data) {
		clientData = data;
	}

	public static ClientData getClientData() {
		return clientData;
	}

	public static void setSpData(SpData data) {
		spData = data;
	}

	public static SpData getSpData() {
		return spData;
	}

	public static void setManualData(ManualData data) {
		manualData = data;
	}

	public static ManualData getManualData() {
		return manualData;
	}

	/**
	 * Falls back to the device model name when no share name has been set or it is empty.
	 */
	public static String getShareName() {
		if (mShareName != null && mShareName.length() > 0) {
			return mShareName;
		} else {
			return Build.MODEL;
		}

	}

	public static void setShareName(String name) {
		mShareName = name;
	}

	/**
	 * Built once per process as six random decimal digits; leading zeros survive because digits
	 * are appended as text, e.g. "047213".
	 */
	public static String getShareRandomID() {
		if (mShareRandomID == null) {
			mShareRandomID = "";
			Random random = new Random();
			for (int i = 0; i < 6; i++) {
				mShareRandomID += random.nextInt(10);
			}
		}
		return mShareRandomID;
	}

	/**
	 * The account is concatenated as-is, so a null account yields a path ending in "/null".
	 */
	public static String getUserCacheBaseUri() {
		String baseUserCacheDir = new String(getBaseDir() + "/" + getLoginData().getAccount());
		Log.v("TELNOVEL", "baseUserCacheDir:" + baseUserCacheDir);
		return baseUserCacheDir;
	}

	/**
	 * Prefers the app-specific external files directory and falls back to internal storage when it
	 * is null, for example when shared storage is unavailable; the result is cached in baseDir.
	 */
	public static String getBaseDir() {
		if (baseDir == null) {
			File cacheFile = mContext.getExternalFilesDir(null);
			if(cacheFile == null){
				cacheFile = mContext.getFilesDir();
			}
			baseDir = cacheFile.getAbsolutePath();
		}
		return baseDir;
	}

	public static String getImagePath() {
		String imagecachepath = new String(getBaseDir() + "/" + IMAGE_NAME_DIR);
		Log.v("TELNOVEL", "Imagecachepath:" + imagecachepath);
		return imagecachepath;
	}


	public static String getCameraPath() {
		String imagecachepath = new String(getBaseDir() + "/" + CAMERA_NAME_DIR);
		Log.v("TELNOVEL", "Cameracachepath:" + imagecachepath);
		return imagecachepath;
	}

	/**
	 * Builds a cache file path for one country code under the CountryCache directory; the overload
	 * taking a list resolves a country name instead.
	 */
	public static String getCountryName(String countrycode) {
		String pointcachepath = new String(getCountryPath()
				+ File.separator + countrycode);
		Log.v("TELNOVEL", "pointcachepath:" + pointcachepath);
		return pointcachepath;
	}
	public static String getCountryPath() {
		String pointcachepath = new String(getBaseDir() + "/" + COUNTRY_NAME_DIR );
		Log.v("TELNOVEL", "pointcachepath:" + pointcachepath);
		return pointcachepath;
	}

	public static String getPointPath() {
		String pointcachepath = new String(getBaseDir() + "/" + POINT_UPDATE_CACHE_DIR);
		Log.v("TELNOVEL", "pointcachepath:" + pointcachepath);
		return pointcachepath;
	}

	public static String getUserManualPath() {
		String Manualcachepath = new String(getBaseDir() + "/" + MANUAL_CACHE_DIR);
		Log.v("TELNOVEL", "Manualcachepath:" + Manualcachepath);
		return Manualcachepath;
	}

	public static String getClientPath() {
		String pointcachepath = new String(getBaseDir() + "/" + CLIENT_CACHE_DIR);
		Log.v("TELNOVEL", "pointcachepath:" + pointcachepath);
		return pointcachepath;
	}

	/**
	 * With no logged-in account, messages share one directory; otherwise each account gets its own
	 * subdirectory below MessageCache.
	 */
	public static String getMessagePath() {
		String account = getLoginData().getAccount();
		String Messagepath;
		if(TextUtils.isEmpty(account)) {
			Messagepath = new String(getBaseDir() + "/" + MSG_CACHE_DIR);
		} else {
			Messagepath = new String(getBaseDir() + "/" + MSG_CACHE_DIR
					+ File.separator + account);
		}
		Log.v("TELNOVEL", "getMessagePath:" + Messagepath);
		return Messagepath;
	}

    /**
     * The page name is appended as a file name below getMessagePath, so it follows the same
     * account-based split.
     */
    public static String getMessageName(String pagenum ) {
        String Messagename = new String(getMessagePath()
                + File.separator + pagenum);
        Log.v("TELNOVEL", "getMessageName:" + Messagename);
        return Messagename;
    }

	/**
	 * Creates each cache directory only if missing; mkdirs also creates the base directory if
	 * needed. The message directory depends on the account present at call time.
	 */
	public static void makeAppDirctory() {
		String pointcachepath = getPointPath();
		if (pointcachepath != null) {
			File path = new File(pointcachepath);
			if (!path.exists()) {
				path.mkdirs();
			}
		}

		String Manualcachepath = getUserManualPath();
		if (Manualcachepath != null) {
			File path = new File(Manualcachepath);
			if (!path.exists()) {
				path.mkdirs();
			}
		}

		pointcachepath = getClientPath();
		if (pointcachepath != null) {
			File path = new File(pointcachepath);
			if (!path.exists()) {
				path.mkdirs();
			}
		}

		pointcachepath = getCountryPath();
		if (pointcachepath != null) {
			File path = new File(pointcachepath);
			if (!path.exists()) {
				path.mkdirs();
			}
		}

		pointcachepath = getMessagePath();
		if (pointcachepath != null) {
			File path = new File(pointcachepath);
			if (!path.exists()) {
				path.mkdirs();
			}
		}

		pointcachepath = getImagePath();
		if (pointcachepath != null) {
			File path = new File(pointcachepath);
			if (!path.exists()) {
				path.mkdirs();
			}
		}


		pointcachepath = getCameraPath();
		if (pointcachepath != null) {
			File path = new File(pointcachepath);
			if (!path.exists()) {
				path.mkdirs();
			}
		}

	}

	/**
	 * Writes into the app's private internal storage by name, replacing any existing file; null
	 * arguments do nothing and I/O errors are only printed.
	 */
	public static void jsonToFile(String jsonBuffer, String fileName) {

		if (jsonBuffer == null || fileName == null) {
			return;
		}
		try {
			FileOutputStream outStream = mContext.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			try {
				// getBytes uses the platform default charset.
				outStream.write(jsonBuffer.getBytes());
			} finally {
				outStream.close();
			}
			Log.v("TELNOVEL_DEBUG", "jsonToFile:" + fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a file from the app's private internal storage and sizes the buffer from available();
	 * returns null for a null name or an I/O error.
	 */
	public static JsonElement fileToJson(String fileName) {
		JsonElement jsonOut = null;
		if (fileName == null) {
			return jsonOut;
		}

		try {
			FileInputStream fin = mContext.openFileInput(fileName);
			byte[] buffer;
			try {
				int length = fin.available();
				buffer = new byte[length];
				fin.read(buffer);
			} finally {
				fin.close();
			}
			JsonParser parser = new JsonParser();
			// A JsonParseException from malformed content is not caught here, so it reaches the
			// caller, unlike in filePathToJson.
			jsonOut = parser.parse(new String(buffer));
			Log.v("TELNOVEL_DEBUG", "fileToJson:" + fileName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonOut;
	}

	/**
	 * Reads a file by absolute path, decodes the bytes as UTF-8 and parses them; a missing file,
	 * I/O error or malformed JSON all give null.
	 */
	public static JsonElement filePathToJson(String filePath) {
		JsonElement jsonOut = null;
		if (filePath == null) {
			return jsonOut;
		}
		try {
			FileInputStream fin = new FileInputStream(filePath);
			String res;
			try {
				int length = fin.available();
				byte[] buffer = new byte[length];
				fin.read(buffer);
				res = EncodingUtils.getString(buffer, "UTF-8");
			} finally {
				fin.close();
			}
			JsonParser parser = new JsonParser();
			jsonOut = parser.parse(new String(res));
			Log.v("TELNOVEL_DEBUG", "fileToJson:" + filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonOut;
	}

	/**
	 * Absolute-path counterpart of jsonToFile: overwrites the file and closes the stream in
	 * finally even when the write fails.
	 */
	public static void jsonToFilePath(String jsonBuffer, String filePath) {
		if (jsonBuffer == null || filePath == null) {
			return;
		}
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(filePath);
			outStream.write(jsonBuffer.getBytes());
			Log.v("TELNOVEL_DEBUG", "jsonToFile:" + filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void setFreeShareNetIp(String ip) {
		mFreeShareNetIP = ip;
	}

	public static String getFreeShareNetIp() {
		return mFreeShareNetIP + ":" + FREESHARE_SERVER_PORT;
	}

	public static int getFreeShareServerPort() {
		return FREESHARE_SERVER_PORT;
	}

	public static int getOpenFreeShareServerPort() {
		return FREESHARE_SERVER_OPEN_PORT;
	}

	@SuppressWarnings("deprecation")
	public static String getOpenFreeShareFilePath() {
		if (mOpenFreeShareFilePath == null) {
			PackageManager pm = mContext.getPackageManager();
			int flag = PackageManager.GET_UNINSTALLED_PACKAGES;
			try {
				ApplicationInfo appInfo = pm.getApplicationInfo(
						APP_PACKAGE_NAME, flag);
				if (appInfo != null) {

					mOpenFreeShareFilePath = appInfo.sourceDir;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

		}
		return mOpenFreeShareFilePath;
	}

	public static boolean isInstallAfterDownload() {
		return mIsInstallAfterDownload;
	}

	public static boolean isDeleteAfterInstalled() {
		return mIsDeleteAfterInstalled;
	}

	public static boolean isWifiDownloadOnly() {
		return mIsWifiDownloadOnly;
	}

	public static boolean IsWifiAutoUpdate() {
		return mIsWifiAutoUpdate;
	}

	public static boolean isWifiOKBeforeChange() {
		return mIsWifiOKBeforeChange;
	}

	public static void setWifiStatusBeforeChange(boolean isOK) {
		mIsWifiOKBeforeChange = isOK;
	}


	public static String getPhoneMemoryInfo() {
		return mPhoneMemoryInfo;
	}

	public static String getSDCardMemoryInfo() {
		return mSDCardMemoryInfo;
	}

	/**
	 * Resolves the storage root the same way as getBaseDir but without caching, and appends the
	 * uid directly to the directory name with no separator, e.g. uid "42" gives
	 * ".../invidual_wp42".
	 */
	public static String getInvidualAlbumDir() {
		File cacheFile = mContext.getExternalFilesDir(null);
		if(cacheFile == null){
			cacheFile = mContext.getFilesDir();
		}
		String dir = new String(cacheFile.getAbsolutePath() +"/" + INVIDUAL_WP_DIR + getUid());
		File file = new File(dir);
		if (!file.exists()) {
			// mkdir creates a single level, which is enough because the parent is the app files
			// directory.
			file.mkdir();
		}
		return file.getAbsolutePath();
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100, overwriting the file; a null file name does
	 * nothing and I/O errors are only printed.
	 */
	public static void storeInvidualAlbumPicture(Bitmap bitmap, String filename) {
		if(filename == null) {
			return;
		}
		File file = new File(filename);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns null if the app's own package info cannot be read.
	 */
	public static String getMyVerionName() {
		String version = null;
		PackageManager packageManager = mContext.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Returns null for a null name; otherwise joins the name onto getBaseDir.
	 */
	public static String getLocalFilePath(String name) {
		String localDownloadPath = null;
		if (name != null) {
			localDownloadPath = getBaseDir() + File.separator + name;
		}
		return localDownloadPath;
	}



	/**
	 * Parses the JSON with Gson into a new LoginData; if parsing throws, the previous login data
	 * is kept.
	 */
	public static void setLoginInfo(String logininfo) {
		if (logininfo != null) {
			try {
				Gson gson = new Gson();
				LoginData loginData = gson.fromJson(logininfo, LoginData.class);
				PhoneDeviceInfo.setLoginData(loginData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static long getSysMsgTimeMillis() {
		return mSysMsgTimeMillis;
	}

	public static void setSysMsgTimeMillis(long millis) {
		mSysMsgTimeMillis = millis;
	}

	public static long getCheckVersionTimeMillis() {
		return mCheckVersionTimeMillis;
	}

	public static void setCheckVersionTimeMillis(long millis) {
		mCheckVersionTimeMillis = millis;
	}


	public static long getCheckAppsUpdateTimeMillis() {
		return mCheckAppsUpdateTimeMillis;
	}

	public static void setCheckAppsUpdateTimeMillis(long millis) {
		mCheckAppsUpdateTimeMillis = millis;
	}

	public static String getLanguage() {
		return lan;
	}

	/**
	 * Reads the platform value directly each time rather than the systemVersionCode saved by the
	 * constructor; both hold the same number.
	 */
	public static int getSystemVersionCode() {
		return Build.VERSION.SDK_INT;
	}


	public static String getChannelCode() {
		return channel;
	}

	/**
	 * Same external-then-internal resolution as getBaseDir, but cached in a separate field, so
	 * assigning baseDir does not affect it.
	 */
	public static String getCarlcareLocalDir() {
		if (mCarlcareDir == null) {
			File cacheFile = mContext.getExternalFilesDir(null);
			if(cacheFile == null){
				cacheFile = mContext.getFilesDir();
			}
			mCarlcareDir = cacheFile.getAbsolutePath();
		}
		return mCarlcareDir;
	}

	/**
	 * Reads up to 100 bytes from /proc/rid once and formats the first 16. Bytes missing from a
	 * short read stay zero and print as "00".
	 */
	public static String getPhoneCpuID(){
		if (mPhoneCpuID == null) {
			try {
				byte[] buffer = new byte[100];
				BufferedInputStream br = new BufferedInputStream(
						new FileInputStream("/proc/rid"));
				try {
					br.read(buffer);
				} finally {
					br.close();
				}
				mPhoneCpuID = "";
				// each of the first 16 bytes is appended as "XX " followed by "XX"
				for (int i = 0; i < 16; i++) {
					// The mask maps a negative byte back to 0–255, so -6 becomes 250 and prints as
					// "FA"; a one-digit result such as 5 is padded to "05".
					String temp = Integer.toHexString((short) buffer[i] & 0xff);
					if (temp.length() == 1) {
						temp = '0' + temp;
					}
					mPhoneCpuID = mPhoneCpuID
							+ temp.toUpperCase(Locale.getDefault()) + " ";

					mPhoneCpuID += temp.toUpperCase(Locale.getDefault());
				}
				Log.v("TELNOVEL", "CPU ID:" + mPhoneCpuID + "------"
						+ mPhoneCpuID);
			} catch (Exception e) {
				Log.v("TELNOVEL",
						"CPU ID:" + "no "+" CPU ID");
				// Any failure, including a missing file, caches ERROR_STRING, so the read is never
				// retried in this process.
				mPhoneCpuID = ERROR_STRING;
			}
		}
		return mPhoneCpuID;
	}

	/**
	 * Searches the manufacturer first and the model only if the manufacturer has no match,
	 * ignoring case; the match is then mapped to the canonical UA_TECNO or UA_INFINIX spelling,
	 * and ERROR_STRING is cached when neither name appears.
	 */
	public static String getUaName() {
		if (mUaName == null) {
			String fianlString = null;
			String manufacturer = Build.MANUFACTURER;
			String modelString = Build.MODEL;
			String regex = "(Tecno|Infinix)";
			Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(manufacturer);
			if (matcher.find()) {
				fianlString = matcher.group(0);
			} else {
				matcher = pattern.matcher(modelString);
				if (matcher.find()) {
					fianlString = matcher.group(0);
				}
			}

			if (fianlString == null) {
				mUaName = ERROR_STRING;
			} else {
				Pattern pattern1 = Pattern.compile(UA_TECNO, Pattern.CASE_INSENSITIVE);
				Matcher matcher1 = pattern1.matcher(fianlString);
				Pattern pattern2 = Pattern.compile(UA_INFINIX, Pattern.CASE_INSENSITIVE);
				Matcher matcher2 = pattern2.matcher(fianlString);
				if (matcher1.find()) {
					mUaName = UA_TECNO;
				}else if (matcher2.find()) {
					mUaName = UA_INFINIX;
				}else {
					mUaName = ERROR_STRING;
				}
			}
		}
		return mUaName;
	}

	/**
	 * True only when getUaName found one of the two recognised names.
	 */
	public static boolean isUALegal() {
		boolean isLegal = false;
		
		String ua = getUaName();
		if (ua != null && !ua.equals(ERROR_STRING)) {
			isLegal = true;
		}
		return isLegal;

	}

	/**
	 * Uses the given Context rather than mContext, so it works before initialisation; with no
	 * telephony service it reports SIM_STATE_UNKNOWN.
	 */
	public static int getSimState(Context context) {
		TelephonyManager telmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telmgr == null ? TelephonyManager.SIM_STATE_UNKNOWN : telmgr.getSimState();
	}

	/**
	 * Uses the given Context; false when there is no active network, otherwise the active
	 * network's availability flag.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connMager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active_info = connMager.getActiveNetworkInfo();
		return active_info != null ? active_info.isAvailable() : false;
	}

	/**
	 * Returns the stream text as one string without parsing it; lines are joined with no
	 * separator, so "a\nb" becomes "ab". A null stream returns null.
	 */
	public static String rawFileToJson(InputStream inputStream) {
		if (inputStream == null) return null;
		String string = null;
		InputStreamReader inputStreamReader= null;
		try {
			inputStreamReader = new InputStreamReader(inputStream,"UTF-8");
		} catch (UnsupportedEncodingException e1) {}

		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");

		String line;
		try {
			while(( line= reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		string = sb.toString();
		return string;
	}

	/**
	 * Reads the imsi field directly, without the lazy lookup of getImsi, so it is "" until the
	 * IMSI has been loaded; otherwise it returns the first three characters, like getMcc.
	 */
	public static String getCurrentMNC() {

		String mnc = "";
		if(imsi!= null) {
			 mnc = imsi.substring(0, 3);
		}
		return mnc;
	}

	/**
	 * Looks up the given code as a key in the JSON object and returns its string value; a null
	 * argument or a missing key gives "".
	 */
	public static String getCountryPcc(String mnc,JsonObject obj) {
		if(mnc != null && obj != null) {
			JsonElement pcc = obj.get(mnc);
			if(pcc != null) {
				return pcc.getAsString();
			}
		}
		return "";
	}

	/**
	 * Returns the name of the first entry whose pcc equals the given one, or "" when there is no
	 * match or an argument is null.
	 */
	public static String getCountryName(String pcc,List<CountryToMnc> datas)     {
		String name = "";
		if(pcc == null || datas == null) {
			return name;
		}
		for (CountryToMnc countryToMnc : datas) {
			if(countryToMnc.pcc.equals(pcc)) {
				name = countryToMnc.cn;
				break;
			}
		}
		return name;
	}


	public static boolean getHasUnReadMsg() {
		return mHasUnReadMsg;
	}

	public static void setHasUnReadMsg(boolean mHasUnReadMsg) {
		PhoneDeviceInfo.mHasUnReadMsg = mHasUnReadMsg;
	}
}
