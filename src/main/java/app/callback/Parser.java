/*
 * Converts a content string into a value of type T.
 */
package app.callback;

public interface Parser<T> {

	T parse(String content);
}
