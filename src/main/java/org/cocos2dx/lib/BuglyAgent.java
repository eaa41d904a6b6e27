/*
 * Static wrappers around Bugly's CrashReport. initSDK must run first; it uses the application
 * context with a false third argument. setUserIdentifier tags later reports, and the four-argument
 * postException forwards to the five-argument one with null extra info.
 */
package org.cocos2dx.lib;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class BuglyAgent {

	public static void initSDK(Context mContext,String buglyid){
		CrashReport.initCrashReport(mContext.getApplicationContext(), buglyid, false);
	}

	/** 上传错误信息到后台 */
	public static void postException(final int category,final String errorType,final String errorMessage,final String stackTrace){
		postException(category,errorType,errorMessage,stackTrace,null);
	}

	/** 上传错误信息到后台 */
	public static void postException(final int category,final String errorType,final String errorMessage,final String stackTrace,final Map<String,String> extraInfo){

		CrashReport.postException(category,errorType,errorMessage,stackTrace,extraInfo);
	}

	public static void setUserIdentifier(final String userId){
		CrashReport.setUserId(userId);
	}
}
