/*
 * Sink for one log line; implementations decide where and whether it is written.
 */
package com.lanvorio.sdk.log;

public interface LogPrinter {

	public void print(String log);
}
