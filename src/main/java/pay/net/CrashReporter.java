/*
 * Reports uncaught exceptions before handing them to the previous default handler. A sender thread
 * puts SDK, app and device details and the encoded stack trace into a URL query and passes it to
 * DeviceUtils.requestUrl.
 */
package pay.net;

import android.content.Context;
import android.net.Uri;

import com.aldalin.dlpaysdk.activity.PayManager;

import pay.codec.DataCodec;
import pay.util.DeviceUtils;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
	/** 异常日志上报地址（设置项） */
	public static String logUrl = "http://log.example/notify/log/exception";
	private Context context = null;
	/**
	 * Captured at construction, so it is whichever default handler was set at that moment.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	public CrashReporter(Context context) {
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable throwable) {
		try {
			final String stackTrace = ExceptionUtils.stackTraceToString(throwable);
			Thread sender = new Thread(new Runnable() {
				@Override
				public void run() {
					// The stack trace is DataCodec-encoded and then URI-escaped so that it fits in
					// one query parameter.
					String url = logUrl + "?version=" + PayManager.sdkVersion + "&appId=" + PayManager.getAppId()
							+ "&pkgName=" + DeviceUtils.getPackageName(context) + "&mobileModel=" + DeviceUtils.getMobileModel() + "&systemType=" + DeviceUtils.getSystemType()
							+ "&systemVersion=" + DeviceUtils.getSystemVersion() + "&ExceptionInfo=" + throwable.getClass().getName() + "&ExceptionStack="
							+ Uri.encode(DataCodec.encode(stackTrace.getBytes())) + "&deviceId=" + DeviceUtils.getDeviceId(context);
					DeviceUtils.requestUrl(url);
				}
			});
			// 先发完再交给默认处理（它会结束进程）
			sender.start();
			sender.join();
		} catch (Throwable e) {
		}

		// Reached whether or not the report went out, since any failure above is swallowed.
		defaultHandler.uncaughtException(thread, throwable);
	}

}
