/*
 * Shows a contact screen in the login flow. It inflates the f_contactus layout, fills in the
 * service QQ text and a fixed version label, and sends back navigation to a new LoginFragment.
 * Views are looked up by resource name through ResUtils once the activity is created, so the base
 * class's activity and controller must already be set. The on-screen back arrow and the hardware
 * back key both go through goBack.
 */
package app.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import zty.sdk.activity.LoginActivity;
import app.sdk.utils.ResUtils;

public class ContactUsFragment extends BaseLoginFragment implements View.OnClickListener, LoginActivity.LoginCallback {
    private ImageView logoImage;
    private TextView contactQqText;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView versionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(ResUtils.getLayoutId(activity, "f_contactus"), container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once the view exists and the activity is attached, so names can be resolved to view
        // ids.
        initViews();
    }

    private void initViews() {
        logoImage = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "img_254_logo"));
        contactQqText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "contactus_qq_tv"));
        contactQqText.setText(controller.serviceQq);
        // the logo is hidden when the flag is "1"
        if (controller.hideLogo.equals("1")) {
            logoImage.setVisibility(View.GONE);
        }
        backButton = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "back"));
        closeButton = (ImageView) findViewOrNull(ResUtils.getIdId(activity, "close"));
        versionText = (TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_ver"));
        versionText.setText("V4.0.1");
        // With close hidden, the back arrow is the only on-screen exit, and it is the only view
        // given this click listener.
        closeButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
    }

    private void goBack() {
        // A fresh LoginFragment is built on every call rather than an earlier instance being
        // reused.
        openFragment(new LoginFragment());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtils.getIdId(activity, "back")) {
            goBack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        // Returns false for every key, back included, so the caller is told the key was not
        // consumed.
        return false;
    }
}
