/*
 * Does all its work from onCreate. It inflates the welcome layout, fills in a VIP badge and a
 * display name from controller.currentUser, and shows that view as a toast at the top of the
 * screen. It then asks the controller for the account state. The callback either sets
 * controller.closable and opens RealNameFragment, or finishes the activity, and an error also
 * finishes it. getBadgeStyle picks the badge set, 0 for zsvip_* and 1 for fzsvip_*. Both badge
 * methods write into imageView, which showWelcomeToast assigns just before calling them.
 */
package app.login;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.CardInfo;
import app.callback2.PayStatusCallback;
import zty.sdk.activity.LoginActivity;
import app.sdk.utils.ResUtils;

/**
 * Shows a welcome toast with the user's badge and name after login, then checks the account state
 * and either opens real-name verification or closes the activity.
 */
public class WelcomeFragment extends BaseLoginFragment implements LoginActivity.LoginCallback {
    /**
     * The badge view inside the inflated toast layout, not inside this fragment's own view; it
     * stays null until showWelcomeToast assigns it.
     */
    private ImageView imageView;// id = imageView1

    // 按VIP等级显示 fzsvip_* 图标
    private void showFzVipBadge() {
        // The ifs are independent, but at most one level string matches. A level outside "0" to
        // "12" leaves the default image. The literal string "null" is treated as level 0.
        // getVipLevel() must not return null here.
        if (controller.currentUser.getVipLevel().equals("0") || controller.currentUser.getVipLevel().equals("null")) {
            // The drawable is found by its resource name through ResUtils and loaded with
            // getDrawable, so each level reads the drawable named fzsvip_N.
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_0")));
        }
        // Every branch calls getVipLevel() again instead of reading it once. For example, level
        // "7" fails the checks before it and sets fzsvip_7.
        if (controller.currentUser.getVipLevel().equals("1")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_1")));
        }
        if (controller.currentUser.getVipLevel().equals("2")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_2")));
        }
        if (controller.currentUser.getVipLevel().equals("3")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_3")));
        }
        if (controller.currentUser.getVipLevel().equals("4")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_4")));
        }
        if (controller.currentUser.getVipLevel().equals("5")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_5")));
        }
        if (controller.currentUser.getVipLevel().equals("6")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_6")));
        }
        if (controller.currentUser.getVipLevel().equals("7")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_7")));
        }
        if (controller.currentUser.getVipLevel().equals("8")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_8")));
        }
        if (controller.currentUser.getVipLevel().equals("9")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_9")));
        }
        // The comparison is exact, so "10" matches here, but " 10" or "010" match no branch.
        if (controller.currentUser.getVipLevel().equals("10")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_10")));
        }
        if (controller.currentUser.getVipLevel().equals("11")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_11")));
        }
        if (controller.currentUser.getVipLevel().equals("12")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "fzsvip_12")));
        }
    }

    /**
     * Called once from onCreate, so everything here runs before the fragment's own view is
     * created.
     */
    private void showWelcomeToast() {
        // imageView is assigned from this view, and both badge methods dereference it, so it must
        // be set before either is called.
        final View view = getLayoutInflater().inflate(ResUtils.getLayoutId(activity, "welcome_login"), (ViewGroup) findViewOrNull(ResUtils.getIdId(activity, "welcome_login_start")));

        // The badge is looked up in the inflated toast layout, not in this fragment's view.
        imageView = (ImageView) view.findViewById(ResUtils.getIdId(activity, "imageView1"));
        // A badge style other than 0 or 1 leaves the layout's default image in place.
        if(controller.currentUser.getBadgeStyle()==0) {// 样式0：zsvip_* 图标
            // Style 0 maps level N to zsvip_N; for example, level "3" shows zsvip_3.
            showVipBadge();
        }
        if(controller.currentUser.getBadgeStyle()==1) {// 样式1：fzsvip_* 图标
            // Style 1 maps level N to fzsvip_N; the two style checks can never both match.
            showFzVipBadge();
        }
        // The name goes into the same inflated toast view as the badge.
        TextView nameView = (TextView) view.findViewById(ResUtils.getIdId(activity, "txt_admin"));//用户名文本

        // Falls back to the user name when the nickname is null or empty.
        if (controller.currentUser.getNickName() == null || controller.currentUser.getNickName().equals("")) {
            nameView.setText(controller.currentUser.getUserName());
        } else {
            nameView.setText(controller.currentUser.getNickName());
        }

        // Returning here also skips the account-state request, so a finishing activity neither
        // opens a fragment nor calls finish again.
        if (activity.isFinishing()) {
            return;
        }
        // The toast is built with getContext(), while its layout came from this fragment's
        // inflater.
        Toast toast = new Toast(getContext());
        // Pinned to the top edge with no offset and shown for the short duration.
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The custom view replaces the default toast text, so the badge and name appear together.
        toast.setView(view);
        toast.show();

        // The request starts right after the toast is shown; the toast does not wait for the
        // reply.
        controller.requestAccountState(null, activity, new PayStatusCallback() {
            @Override
            public void onPayStatus(CardInfo cardinfo) {
                // closable is set before the fragment opens, so state is already recorded
                // when RealNameFragment starts.
                if (controller.needsRealName) {
                    controller.closable = true;
                    RealNameFragment realNameFragment = new RealNameFragment();//认证页面
                    openFragment(realNameFragment);
                } else {
                    activity.finish(); // 关闭当前页面
                }
            }

            /**
             * 请求失败
             */
            @Override
            public void onError(int code, String desc) {
                // On failure the activity still closes, so the welcome screen never stays open.
                activity.finish(); // 关闭当前页面
            }
        });
    }

    // 按VIP等级显示 zsvip_* 图标
    private void showVipBadge() {
        // This follows the same rules as showFzVipBadge, with the zsvip_* set. The literal string
        // "null" maps to zsvip_0.
        if (controller.currentUser.getVipLevel().equals("0") ||  controller.currentUser.getVipLevel().equals("null")) {
            // Same lookup as in showFzVipBadge, but from the zsvip_* set; for example, level "12"
            // sets zsvip_12.
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_0")));
        }
        // Each check again reads getVipLevel(), and one level string matches at most one branch.
        if (controller.currentUser.getVipLevel().equals("1")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_1")));
        }
        if (controller.currentUser.getVipLevel().equals("2")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_2")));
        }
        if (controller.currentUser.getVipLevel().equals("3")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_3")));
        }
        if (controller.currentUser.getVipLevel().equals("4")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_4")));
        }
        if (controller.currentUser.getVipLevel().equals("5")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_5")));
        }
        if (controller.currentUser.getVipLevel().equals("6")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_6")));
        }
        if (controller.currentUser.getVipLevel().equals("7")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_7")));
        }
        if (controller.currentUser.getVipLevel().equals("8")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_8")));
        }
        if (controller.currentUser.getVipLevel().equals("9")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_9")));
        }
        if (controller.currentUser.getVipLevel().equals("10")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_10")));
        }
        if (controller.currentUser.getVipLevel().equals("11")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_11")));
        }
        if (controller.currentUser.getVipLevel().equals("12")) {
            imageView.setImageDrawable(activity.getResources().getDrawable(ResUtils.getDrawableId(activity, "zsvip_12")));
        }
    }

    /**
     * Returning true consumes only the first back press. Repeats and all other keys return false
     * and pass through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 首次按下返回键时拦截
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base fragment must finish setup before showWelcomeToast uses controller, activity
        // and the inflater.
        super.onCreate(savedInstanceState);

        showWelcomeToast();//欢迎，弹出，显示文字
    }

}
