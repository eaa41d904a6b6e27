/*
 * A mutable pair of public key and value strings.
 */
package app.sdk.utils;

public class StringPair {
	public StringPair(String k, String v) {
		key = k;
		value = v;
	}

	public String key;
	public String value;

}
