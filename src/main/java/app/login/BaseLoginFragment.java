/*
 * Shared base for the login-flow fragments. On attach it caches the host activity and the shared
 * AccountController. Each instance gets a Handler that routes messages to handleMessage, so
 * subclasses can accept setup messages before they are shown. openFragment switches screens
 * through whichever of the three host activity types the fragment sits in.
 */
package app.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.View;

import app.config.AccountController;

import zty.sdk.activity.BindActivity;
import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;

/**
 * 基础Fragment
 */
public class BaseLoginFragment extends Fragment implements Callback {

	public AccountController controller;
	public Activity activity;
	public Handler handler;

	{
		// Created in an instance initializer, so messages can be posted to a fragment right after
		// construction and before attach. Handler(Callback) binds to the looper of the
		// constructing thread.
		handler = new Handler(this);
	}

	public BaseLoginFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		activity = getActivity();
		controller = AccountController.getInstance();

	}

	/**
	 * Fragment之间的消息处理，默认不处理
	 * 
	 * @return 消息是否已被处理
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * 在所属Activity中查找View，Activity为空时返回null
	 * 
	 * @param id
	 * 要查找的View的编号
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T findViewOrNull(int id) {
		// Uses getActivity() at call time, not the cached activity field.
		Activity activity = getActivity();
		if (activity == null)
			return null;
		return (T) activity.findViewById(id);
	}

	/**
	 * Does nothing when the host is none of LoginActivity, PaymentActivity or BindActivity.
	 */
	public void openFragment(BaseLoginFragment fragment) {
		if (activity instanceof LoginActivity) {
			((LoginActivity) getActivity()).showFragment(fragment);
		} else if (getActivity() instanceof PaymentActivity) {
			((PaymentActivity) getActivity()).showFragment(fragment);
		}else if (getActivity() instanceof BindActivity) {
			((BindActivity) getActivity()).showFragment(fragment);
		}
	}
}
