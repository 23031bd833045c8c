/*
 * Keeps the logged-in user name, checks the network, stores Serializable objects in private files,
 * and measures or empties the cache directory. The name lives in AppConfig under CONF_USERNAME,
 * and initUserinfo must run before getLoginName reflects it. Logout clears both the stored and the
 * in-memory copy. readObject turns every failure into null, and isReadDataCache relies on that.
 */
package com.tortetec.yuxinews;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 全局应用程序类：用于保存和调用全局应用配置及访问网络数据
 * 
 */
public class AppContext extends Application {

	/**
	 * LoginActivity writes this key, initUserinfo reads it and Logout removes it.
	 */
	public static final String CONF_USERNAME = "user.name";

	private String loginName = "";

	/**
	 * 初始化用户登录信息
	 */
	public void initUserinfo() {
		String name = AppConfig.getAppConfig(this).get(CONF_USERNAME);
		loginName = name == null ? "" : name;
	}

	/**
	 * 获取登录用户名，未登录时为""
	 */
	public String getLoginName() {
		return loginName;
	}

	/**
	 * 用户注销
	 */
	public void Logout() {
		AppConfig.getAppConfig(this).remove(CONF_USERNAME);
		loginName = "";
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// There is no active network when this is null, and a connection still being set up counts
		// as available.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 判断缓存数据是否可读
	 */
	public boolean isReadDataCache(String cachefile) {
		// Deserializes the whole file only to test it, so a missing, truncated or corrupt file all
		// give false.
		return readObject(cachefile) != null;
	}

	/**
	 * 保存对象
	 */
	public boolean saveObject(Serializable ser, String file) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any earlier content of the file on every save.
			fos = openFileOutput(file, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Either stream can still be null if opening failed, and the empty catches absorb that
			// as well as any close error.
			try {
				oos.close();
			} catch (Exception e) {
			}
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取对象，文件不存在或不可读时返回null
	 */
	public Serializable readObject(String file) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(file);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (Exception e) {
			// A missing file, bytes that are not a serialization stream, or an unknown class all
			// end up here as null.
			return null;
		} finally {
			try {
				ois.close();
			} catch (Exception e) {
			}
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 计算缓存大小（字节）
	 */
	public long getAppCacheSize() {
		return getDirSize(getCacheDir());
	}

	/**
	 * 清除缓存目录下的全部内容
	 */
	public boolean clearAppCache() {
		boolean success = true;
		// listFiles gives null when the directory cannot be listed, which leaves success true.
		File[] files = getCacheDir().listFiles();
		if (files != null) {
			for (File f : files) {
				// With &= every entry is still tried after a failed delete, and the result is
				// false if any one of them failed.
				success &= deleteDir(f);
			}
		}
		return success;
	}

	private static long getDirSize(File dir) {
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Directories add the size of their contents rather than their own length. For
				// example, a 100-byte file plus a subdirectory holding 50 bytes gives 150.
				size += f.isDirectory() ? getDirSize(f) : f.length();
			}
		}
		return size;
	}

	private static boolean deleteDir(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children go first because File.delete fails on a non-empty directory. Their
				// results are ignored, but a leftover child makes the parent's delete fail, so
				// false still comes back.
				deleteDir(f);
			}
		}
		return file.delete();
	}
}
