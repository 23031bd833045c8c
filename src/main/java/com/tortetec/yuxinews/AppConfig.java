/*
 * Keeps settings in two separate stores. Static helpers use the default SharedPreferences for the
 * push switch, image loading and the time an update prompt was dismissed. Instance methods use a
 * java.util.Properties file called config inside the app-private directory named config.
 * getAppConfig hands out one instance, and every write is a full read-modify-write of that file.
 */
package com.tortetec.yuxinews;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.tortetec.yuxinews.core.Globals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 * 
 */
public class AppConfig {

	private Context mContext;
	private static AppConfig appConfig;
	private static final String APP_CONFIG = "config";
	public final static String CONF_COOKIE = "cookie";
	public final static String CONF_CHECKUP = "perf_checkup";//加强检测
	public final static String CONF_LOAD_IMAGE = "perf_loadimage";//是否加载图片
	public final static String CONF_HTTPS_LOGIN = "perf_httpslogin";
	public final static String CONF_VOICE = "perf_voice";//声音
	public final static String CONF_APP_UNIQUEID = "APP_UNIQUEID";
	public static final String CONF_ACCESSTOKEN = "accessToken";
	public static final String CONF_ACCESSSECRET = "accessSecret";
	public static final String CONF_EXPIRESIN = "expiresIn";
	public static final String SAVE_IMAGE_PATH = "save_image_path";
	/**
	 * External storage root followed by two path separators.
	 */
	public final static String DEFAULT_SAVE_IMAGE_PATH = Environment.getExternalStorageDirectory() + File.separator + File.separator;
	
	public static Boolean pushswitch(Context c){
		return getSharedPreferences(c).getBoolean("pushswitch", true);
	}
	
	public static void setCancelUpdateTime(Context context){
		SharedPreferences mSP=getSharedPreferences(context);
		SharedPreferences.Editor editor = mSP.edit();
		editor.putLong("cancelUpdateTime", System.currentTimeMillis());
		editor.commit();
	}
	
	/**
	 * 是否需要提示更新 当前时间 和 取消的时间间隔大于 Globals.CANCEL_UPDATE_TIME 就可以提示
	 */
	public static Boolean isUpdateApp(Context context) {
		// When no dismissal was ever stored, the default equals nowTime and the first branch
		// answers true. Otherwise, with an interval of 10 and a stored 100, now 111 gives true
		// (101 > 100) while now 110 gives false, since the comparison is strict.
		Long nowTime = System.currentTimeMillis();
		SharedPreferences mSP = getSharedPreferences(context);
		Long times = mSP.getLong("cancelUpdateTime", nowTime);
		if (nowTime.equals(times)) {
			return true;
		} else if ((nowTime - Globals.CANCEL_UPDATE_TIME) > times) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 获取AppConfig
	 * 
	 * @param context
	 * @return
	 */
	public static AppConfig getAppConfig(Context context) {
		// Only the first call stores a Context; later calls return the same instance and ignore
		// their argument, so that Context is used for all file access from then on.
		if (appConfig == null) {
			appConfig = new AppConfig();
			appConfig.mContext = context;
		}
		return appConfig;
	}

	public static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 判断是否有加载图片
	 * 
	 * @param activity
	 * @return
	 */
	public static boolean isLoadImage(Context activity) {
		return getSharedPreferences(activity).getBoolean(CONF_LOAD_IMAGE, true);
	}

	public String getCookie() {
		return get(CONF_COOKIE);
	}

	public void setAccessToken(String token) {
		set(CONF_ACCESSTOKEN, token);
	}

	public String getAccessToken() {
		return get(CONF_ACCESSTOKEN);
	}

	public void setAccessSecret(String secret) {
		set(CONF_ACCESSSECRET, secret);
	}

	public String getAccessSecret() {
		return get(CONF_ACCESSSECRET);
	}

	public void setExpiresIn(long time) {
		set(CONF_EXPIRESIN, String.valueOf(time));
	}

	public long getExpiresIn() {
		// A missing key yields 0; a stored value that is not a number makes Long.valueOf throw
		// NumberFormatException.
		return Long.valueOf(get(CONF_EXPIRESIN) == null ? "0" : get(CONF_EXPIRESIN));
	}

	public String get(String key) {
		Properties props = get();
		// Null when the key is absent or the file could not be read.
		return (props != null) ? props.getProperty(key) : null;
	}

	public Properties get() {
		FileInputStream fis = null;
		Properties props = new Properties();
		// Any failure, such as the file not existing yet, is swallowed and the empty or partly
		// loaded Properties is returned, so callers see no exception.
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			fis = new FileInputStream(dirConf.getPath() + File.separator + APP_CONFIG);
			props.load(fis);
		} catch (Exception e) {
		} finally {
			// If opening failed, fis is still null; the exception from close is caught and
			// ignored.
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
		return props;
	}

	private void setProps(Properties p) {
		FileOutputStream fos = null;
		try {
			File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
			File conf = new File(dirConf, APP_CONFIG);
			fos = new FileOutputStream(conf);
			// Replaces the whole file with p's contents, so p must already hold every entry that
			// should survive.
			p.store(fos, null);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	public void set(Properties ps) {
		Properties props = get();
		// Entries in ps overwrite loaded entries with the same key; all others are kept.
		props.putAll(ps);
		setProps(props);
	}

	public void set(String key, String value) {
		Properties props = get();
		// Properties rejects a null value with NullPointerException, thrown before anything is
		// written.
		props.setProperty(key, value);
		setProps(props);
	}

	public void remove(String... key) {
		Properties props = get();
		// Keys that are not present are ignored; the file is rewritten even when nothing was
		// removed.
		for (String k : key)
			props.remove(k);
		setProps(props);
	}
}
