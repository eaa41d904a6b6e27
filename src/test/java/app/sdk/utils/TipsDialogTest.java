/*
 * Shows a TipsDialog on a Robolectric activity. It checks that the dialog's layout shows the given
 * message and that the submit view reports back to the listener.
 */
package app.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipsDialogTest {

    @Test
    public void showsTheMessageFromItsLayoutAndOkCallsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener record what it received.
        final Dialog[] answered = new Dialog[1];
        TipsDialog dialog = new TipsDialog(activity, "请先实名认证", ResUtils.getStyleId(activity, "dialog"), true,
                new TipsDialog.OnResultListener() {
                    @Override
                    public void onResult(Dialog dialog, boolean isOk) {
                        answered[0] = dialog;
                    }
                });
        dialog.show();

        // Views are found by resource name through ResUtils, so the test depends on the layout's
        // id names dialog_tips_content and dialog_secret_submit.
        TextView message = (TextView) dialog.findViewById(ResUtils.getIdId(activity, "dialog_tips_content"));
        assertEquals("请先实名认证", message.getText().toString());
        dialog.findViewById(ResUtils.getIdId(activity, "dialog_secret_submit")).performClick();
        // The listener receives the dialog object itself.
        assertSame(dialog, answered[0]);
    }
}
