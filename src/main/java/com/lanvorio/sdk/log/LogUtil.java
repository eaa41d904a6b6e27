/*
 * Holds the global log threshold and builds Android log printers by name.
 */
package com.lanvorio.sdk.log;

public class LogUtil {
	/**
	 * At 1 every print passes, since the value is below Log.ERROR.
	 */
	public static int level = 1;

	private static LogPrinter createLogger(String name, Class cls) {
		return cls != null ? new AndroidLogPrinter(cls) : new AndroidLogPrinter(
				name);
	}

	public static LogPrinter getLogger(String name) {
		return createLogger(name, null);
	}

}
