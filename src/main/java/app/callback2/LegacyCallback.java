/*
 * Deprecated listener with an integer progress event and a parameterless finish event.
 */
package app.callback2;

@Deprecated
public interface LegacyCallback {
    public void onProgress(int progress);

    public void onFinish();
}
