package org.cocos2dx.lib;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class BuglyAgent {

	public static void initSDK(Context mContext,String buglyid){
		CrashReport.initCrashReport(mContext.getApplicationContext(), buglyid, false);
	}

	/** 上传错误信息到后台 */
	public static void postException(final int category,final String arg1,final String arg2,final String arg3){
		postException(category,arg1,arg2,arg3,null);
	}

	/** 上传错误信息到后台 */
	public static void postException(final int category,final String arg1,final String arg2,final String arg3,final Map<String,String> arg4){

		CrashReport.postException(category,arg1,arg2,arg3,arg4);
	}

	public static void setUserIdentifier(final String userId){
		CrashReport.setUserId(userId);
	}
}
