/*
 * Checks that the host app is set up for a payment call before it goes ahead. validateRequest
 * first confirms that three activities are declared in the app's manifest, throwing
 * RuntimeException if one is missing or the map is null. validateParams then requires every map
 * value to be non-empty, packageName and appName to match the running app, cpParam to be
 * encodable, and money to parse as an int. Problems in the map raise PaymentException with a
 * message naming the problem. The class is a lazily created singleton with no instance state.
 */
package com.lanvorio.sdk.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvorio.sdk.payment.PaymentException;
import com.lanvorio.sdk.log.LogUtil;
import com.lanvorio.sdk.log.LogPrinter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class PaymentValidator {
	private static PaymentValidator instance;
	private final static LogPrinter logger = LogUtil.getLogger(PaymentValidator.class.getSimpleName());
	
	/**
	 * Looks the component up by this app's package and the given class name; NameNotFoundException
	 * means it is not declared, giving false.
	 */
	private static boolean isActivityRegistered(Context context, String activityFqn) {
		ComponentName componentName = new ComponentName(context.getPackageName(), activityFqn);
		try {
			context.getPackageManager().getActivityInfo(componentName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	private static void validateParams(Context context, Map map) throws PaymentException {
		Set<String> set = map.keySet();
		// Every value must be a non-empty CharSequence; a value of another type throws
		// ClassCastException here instead of PaymentException.
		for (String key : set) {
			CharSequence value = (CharSequence) map.get(key);
			if (TextUtils.isEmpty(value)) {
				throw new PaymentException("map中有参数为空");
			}
		}
		// An absent key yields null here, which then fails the isEmpty check below.
		String packageName = (String) map.get("packageName");
		logger.print("packageName = " + packageName);
		if(TextUtils.isEmpty(packageName)) {
			throw new PaymentException("包名不允许为空");
		} else {
			String currentPackageName = context.getPackageName();
			if(!packageName.equals(currentPackageName)) {
				throw new PaymentException("包名出错,正确的包名:" + currentPackageName);
			}
		}
		
		PackageManager packageManager = context.getPackageManager();
		String appName = (String) map.get("appName");
		if(TextUtils.isEmpty(appName)) {
			throw new PaymentException("应用名不允许为空");
		} else {
			// Compared with the label the package manager resolves for this app, so it must match
			// character for character.
			String currentAppName = context.getApplicationInfo().loadLabel(packageManager).toString();
			if(!appName.equals(currentAppName)) {
				throw new PaymentException("应用名出错,正确的应用名:" + currentAppName);
			}
		}
		
		String cpParam = (String) map.get("cpParam");
		try {
			// A missing cpParam passes null to URLEncoder.encode, which throws
			// NullPointerException; that exception is not caught here.
			URLEncoder.encode(cpParam, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new PaymentException("ZPayApi.CP_PARAM 传递出错");
		}
		
		String money = (String) map.get("money");
		try {
			// Only checks that money parses; the parsed value is discarded. For example, "100"
			// passes, while "1.5" shows a short toast and then throws.
			Integer.parseInt(money);
		} catch (Exception e) {
			Toast.makeText(context, "金额为整数", Toast.LENGTH_SHORT).show();
			throw new PaymentException("金额为整数");
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls still create just one instance.
	 */
	public static synchronized PaymentValidator getInstance() {
		if (instance == null) {
			instance = new PaymentValidator();
		}
		return instance;
	}
	private PaymentValidator() {}
	
	/**
	 * The manifest checks run before the null check on map, so a missing activity is reported even
	 * when map is null.
	 */
	public void validateRequest(Context context, Map map) throws PaymentException {
		if(!isActivityRegistered(context, "com.lanvorio.sdk.ThirdActivity")) {
			throw new RuntimeException("没有在AndroidManifest.xml中检测到:com.lanvorio.sdk.ThirdActivity");
		}
		if(!isActivityRegistered(context, "com.zwxpay.android.h5_library.WebViewActivity")) {
			throw new RuntimeException("没有在AndroidManifest.xml中检测到:com.zwxpay.android.h5_library.WebViewActivity");
		}
		if(!isActivityRegistered(context, "com.alipay.sdk.app.H5PayActivity")) {
			throw new RuntimeException("没有在AndroidManifest.xml中检测到:com.alipay.sdk.app.H5PayActivity");
		}
		if (map == null) {
			throw new RuntimeException("map不允许为空");
		}
		validateParams(context, map);
	}

}
