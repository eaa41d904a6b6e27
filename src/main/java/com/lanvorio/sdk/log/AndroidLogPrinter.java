/*
 * LogPrinter that writes each line to Android's log at error level, tagged with a class simple
 * name or a given string, when LogUtil.level allows it.
 */
package com.lanvorio.sdk.log;

import android.util.Log;

public class AndroidLogPrinter implements LogPrinter {
	private final String tag;

	public AndroidLogPrinter(Class cls) {
		this(cls.getSimpleName());
	}

	public AndroidLogPrinter(String tag) {
		super();
		this.tag = tag;
	}

	@Override
	public void print(String content) {
		if (isEnabled()) {
			Log.e(tag, content);
		}
	}

	public boolean isEnabled() {
		return LogUtil.level <= Log.ERROR;
	}

}
