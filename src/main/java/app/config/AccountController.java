/*
 * A lazily created singleton whose public fields hold the session, account, anti-addiction and
 * payment state shared by screens and callbacks. init reads the manifest meta-data. It registers
 * the device when no id is saved, then activates it and stores the switches and payment configs
 * from the reply. Every server call goes through request, which posts a form on a new thread and
 * delivers the parsed result or an error code to a PayCallback on the main thread. Real-name
 * checks, the repeating play-time check and payment orders all send sessionId, which
 * notifyLoginSuccess sets.
 */
package app.config;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

import app.callback.AlipayCallback;
import app.callback.PurchaseCallback;
import app.callback.WechatPayHandler;
import app.callback.ActivateResultCallback;
import app.callback.BramelioCallback;
import app.callback.CertificationCallback;
import app.callback.DialogActionCallback;
import app.callback.InfoCallback;
import app.callback.IntentLaunchCallback;
import app.callback.CodeRouteCallback;
import app.callback.RealNameCallback;
import app.callback.DeviceIdCallback;
import app.callback.EmptyCallback;
import app.callback.AccountRefreshCallback;
import app.callback.PayCheckCallback;
import app.callback.PayMessageCallback;
import app.callback.NewsCountCallback;
import app.callback.ResultForwardCallback;
import app.callback.PaymentResultCallback;
import app.callback.Parser;
import app.callback.PayCallback;
import app.callback.QueryCallback;
import app.callback.BindPhoneCallback;
import app.callback.SessionCallback;
import app.callback.SessionForwardCallback;
import app.callback.SwitchAccountCallback;
import app.callback.WechatPayCallback;
import app.callback2.AccountCallback;
import app.callback2.ActivateCallback;
import app.callback2.BindCallback;
import app.callback2.BooleanCallback;
import app.callback2.CardAuthCallback;
import app.callback2.GenericCallback;
import app.callback2.MessageCallback;
import app.callback2.InitCallback;
import app.callback2.ObjectCallback;
import app.callback2.ObjectHandler;
import app.callback2.PayResultHandler;
import app.callback2.PayStatusCallback;
import app.callback2.QueryListener;
import app.callback2.RequestCallback;
import app.callback2.ResultCallback;
import app.callback2.SignCallback;
import app.db.AccountDao;
import app.floating.FloatWindowManager;
import app.model.ActivateResult;
import app.model.AlipayOrderInfo;
import app.model.AuthToken;
import app.model.DialogInfo;
import app.model.FBMessage;
import app.model.DeviceInfo;
import app.model.InitializeResult;
import app.model.LoginInfo;
import app.model.NoopListener;
import app.model.PayConfig;
import app.model.SubCardInfo;
import app.model.UserInfo;
import app.model.LoginResult;
import app.model.YeepayCardResult;
import app.parse.ActivateResultParser;
import app.parse.AlipayOrderPayloadParser;
import app.parse.SubCardInfoParser;
import app.parse.CoinPayResultParser;
import app.parse.BalanceParser;
import app.parse.DeviceInfoParser;
import app.parse.LoginTimeoutParser;
import app.parse.AccountRefreshParser;
import app.parse.OrderDataParser;
import app.parse.OrderPayResultParser;
import app.parse.FBMessageParser;
import app.parse.PrizeParser;
import app.parse.QuestionResultParser;
import app.parse.IdentifyCodeParser;
import app.parse.PayNoResultParser;
import app.parse.PayStateParser;
import app.parse.RawOrderInfoParser;
import app.parse.RawTextParser;
import app.parse.ServerReturnParser;
import app.parse.StatusInfoParser;
import app.parse.TextParser;
import app.parse.LoginResultParser;
import app.sdk.utils.DialogUtil;
import app.sdk.utils.PrefsStore;
import app.sdk.utils.StringUtils;
import zty.sdk.activity.BindActivity;
import zty.sdk.activity.LoginActivity;
import zty.sdk.activity.PaymentActivity;

/**
 * SDK入口: 初始化、登录界面、提示信息, 以及所有服务器请求。
 */
public class AccountController {

	private static final String TAG = "AccountController";

	/**
	 * Created by the first getInstance call; every later call returns the same object.
	 */
	private static AccountController instance;

	/** 游戏的 Activity */
	public Activity activity;
	/** 游戏的登录监听: onPayResult 为登录成功, onCancel 为登出 */
	public app.callback2.PayCallback loginListener;
	public String debugFlag = "0";
	/**
	 * Read from PrefsStore "device_id" by init. activate and every order send it.
	 */
	public String deviceId;
	/** 激活时下发: "1" 隐藏logo和协议 */
	public String hideLogo = "0";
	/** 激活时下发的客服QQ */
	public String serviceQq;

	public static AccountController getInstance() {
		if (instance == null) {
			instance = new AccountController();
		}
		return instance;
	}

	/**
	 * 初始化: 没有保存的设备号时先注册设备, 然后激活。
	 */
	public static void init(Activity activity, app.callback2.PayCallback listener, boolean debug) {
		AccountController controller = getInstance();
		controller.activity = activity;
		controller.loginListener = listener;
		controller.debugFlag = debug ? "1" : "0";
		controller.appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
		try {
			// Only NameNotFoundException is caught here.
			Bundle meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			// String.valueOf is used because a numeric meta-data value comes back as a number, not
			// a String. A missing key becomes the text "null".
			controller.gameId = String.valueOf(meta.get("ZTY_GAME_ID"));
			// getString gives null when ZTY_PACKET_ID is missing or stored as a number.
			controller.packetId = meta.getString("ZTY_PACKET_ID");
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "meta-data", e);
		}
		controller.deviceId = PrefsStore.of(activity).get("device_id");
		// Without a saved id the device is registered first, and activation runs from the
		// registration's success callback. A failed registration is only logged, so activation
		// does not happen on that run.
		if (StringUtils.isEmpty(controller.deviceId)) {
			controller.registerDevice();
		} else {
			controller.activate();
		}
	}

	/**
	 * Sends the model, brand, SDK level and screen size in pixels as one JSON form field. Success
	 * goes on to activate().
	 */
	private void registerDevice() {
		DeviceInfo info = new DeviceInfo();
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		info.setModel(Build.MODEL);
		info.setPhonebrands(Build.BRAND);
		info.setOsVersion(Build.VERSION.SDK_INT);
		info.setScreenWidth(metrics.widthPixels);
		info.setScreenHeight(metrics.heightPixels);
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_info", info.toJson());
		request("/device/register.do", params, new DeviceInfoParser(), new DeviceIdCallback(new InitCallback() {
			@Override
			public void onInitialized(InitializeResult initializeResult) {
				activate();
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				Log.w(TAG, "register device: " + errorCode + " " + errorMsg);
			}
		}, activity));
	}

	private void activate() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("device_id", deviceId);
		// On failure the inner callback only logs, while ActivateResultCallback also shows the
		// activation error unless the device was offline.
		request("/device/activate.do", params, new ActivateResultParser(), new ActivateResultCallback(new ActivateCallback() {
			@Override
			public void onSuccess(ActivateResult activateResult) {
				// The reply's values overwrite the defaults ("0", null or an empty list) that
				// screens and ad reporting read later.
				hideLogo = activateResult.getIsLogo();
				serviceQq = activateResult.getKefuQq();
				toutiaoSwitch = activateResult.getSendJrttFlag();
				gdtSwitch = activateResult.getSendGdtFlag();
				huichuanSwitch = activateResult.getSendAlhcFlag();
				// Bad payways JSON gives an empty or partial list rather than an error.
				payConfigs = toPayConfigs(activateResult.getPayways());
			}

			@Override
			public void onFailure(int errorCode, String errorMsg) {
				Log.w(TAG, "activate: " + errorCode + " " + errorMsg);
			}
		}));
	}

	public void handleInitFailure() {
		showError("初始化失败");
	}

	/**
	 * ActivateResultCallback calls this for activation failures other than the no-connection code.
	 */
	public void handleActivateError() {
		showError("激活失败");
	}

	/**
	 * 打开登录界面。
	 */
	public static void login() {
		AccountController controller = getInstance();
		Activity activity = controller.activity;
		// Accounts are reloaded first, so the choice of first page below reflects the database
		// now.
		controller.loadAccounts();
		Intent intent = new Intent(activity, LoginActivity.class);
		// 首个页面: 有保存的账号时为快速登录, 没有时为首次登录菜单
		intent.putExtra(LoginActivity.PAGE,
				controller.currentUser != null ? "app.login.QuickStartFragment" : "app.login.LoginMenuFragment");
		// Uses the activity from init or from the latest onResume.
		activity.startActivity(intent);
	}

	/** 游戏回到前台: 已登录时查游戏时间并显示浮标 */
	public static void onResume(Activity activity) {
		// Replaces the stored activity, so later toasts, dialogs and scheduled checks use the
		// resumed one. checkPlayTime itself returns early when logged out.
		getInstance().activity = activity;
		getInstance().checkPlayTime(activity);
		if (getInstance().loggedIn) {
			// While logged in, the float button is recreated on every resume.
			onLoggedIn(activity);
		}
	}

	/** 登录时下发的会话号, 实名和防沉迷的请求凭它认出账号; 未登录为 null */
	public String sessionId;
	/** 账号状态: 需要实名认证 (认证成功或审核中后清除) */
	public boolean needsRealName;
	/** 账号状态: 强制实名, 实名页不能关闭 */
	public boolean locked;
	public boolean addDateEnabled;
	public String addDate;
	/** 实名页已打开并可关闭; 关闭、返回或审核中时清除 */
	public boolean closable;
	/** "1" 时实名页用另一份协议 */
	public String serverType = "0";
	/** 实名页显示帮助说明 */
	public boolean showHelp;
	/** 防沉迷: 游戏时间受限, 受限时每隔 playTimeInterval 毫秒再查一次 */
	public boolean restricted;
	/**
	 * Five minutes: 5 × 60 × 1000 = 300,000 ms.
	 */
	public long playTimeInterval = 5 * 60 * 1000L;
	/**
	 * The handler runs on the main looper, so scheduled checks run on the UI thread. playTimeCheck
	 * is the one runnable ever posted, which lets removeCallbacks cancel any queued check.
	 */
	private final Handler playTimeHandler = new Handler(Looper.getMainLooper());
	private final Runnable playTimeCheck = new Runnable() {
		@Override
		public void run() {
			// Uses the activity field as it is when the check runs, not the one from when it was
			// scheduled.
			checkPlayTime(activity);
		}
	};

	/**
	 * 登录后的账号状态 (是否需要实名认证), sessionId 为 null 时查当前账号。
	 */
	public void requestAccountState(String sessionId, Activity activity, PayStatusCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		// Falls back to the stored sessionId, which is null before login and after release.
		params.put("sessionId", sessionId != null ? sessionId : this.sessionId);
		request("/realName/state.do", params, new StatusInfoParser(), new RealNameCallback(activity, callback));
	}

	/**
	 * 查账号状态后打开 intent; autoSwitch 时需要实名的账号转去实名认证 (handleAutoSwitch)。
	 */
	public void proceed(Intent intent, Activity activity, boolean autoSwitch) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionId", sessionId);
		// Always sends the stored sessionId. IntentLaunchCallback receives the intent, activity
		// and autoSwitch to act on the reply.
		request("/realName/state.do", params, new StatusInfoParser(), new IntentLaunchCallback(intent, activity, autoSwitch));
	}

	public void handleAutoSwitch(Activity activity, Intent intent) {
		activity.startActivity(new Intent(activity, BindActivity.class));
	}

	/** 账号状态查不到时不打开 */
	public void onAuthCheckFailed(Intent intent, Activity activity, boolean autoSwitch) {
		showMessage("获取账号状态失败，请稍后重试");
	}

	/**
	 * 提交实名认证。
	 */
	public void verifyIdentity(String name, String idCard, String deviceId, String sessionId, boolean closable,
			final CardAuthCallback callback, Activity activity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("idCard", idCard);
		params.put("deviceId", deviceId);
		params.put("sessionId", sessionId);
		// Sent as the text "true" or "false".
		params.put("closable", String.valueOf(closable));
		request("/realName/verify.do", params, new SubCardInfoParser(), new CertificationCallback(new CardAuthCallback() {
			@Override
			public void onAuthResult(SubCardInfo subCardInfo) {
				// Only an authenResult of "1" clears needsRealName. Other results reach the caller
				// unchanged.
				if (subCardInfo.getAuthenResult().equals("1")) {
					needsRealName = false;
				}
				// The caller runs after the flag update, so it already sees needsRealName as
				// false.
				callback.onAuthResult(subCardInfo);
			}

			@Override
			public void onError(int errorCode, String errorMsg) {
				callback.onError(errorCode, errorMsg);
			}
		}, activity));
	}

	/**
	 * 防沉迷: 已登录时查询游戏时间规则并按其提示、限制或要求实名; 受限时定时再查。
	 */
	public void checkPlayTime(Activity activity) {
		// Cancels any queued check first, so a resume does not leave an older schedule beside the
		// new request.
		playTimeHandler.removeCallbacks(playTimeCheck);
		if (!loggedIn) {
			// When logged out, nothing is sent and nothing is rescheduled.
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionId", sessionId);
		request("/realName/playTime.do", params, new LoginTimeoutParser(), new DialogActionCallback(activity) {
			@Override
			public void onSuccess(DialogInfo result) {
				// The superclass handles the reply first, so restricted is read only after that
				// handling has run.
				super.onSuccess(result);
				if (restricted) {
					// With the default interval, a reply handled at time t queues the next check
					// at t + 300,000 ms.
					playTimeHandler.postDelayed(playTimeCheck, playTimeInterval);
				}
			}
		});
	}

	/** 提示确认后, 到时再查 */
	public void onTipConfirmed() {
		// If checkPlayTime runs before this fires, it removes this queued check.
		playTimeHandler.postDelayed(playTimeCheck, playTimeInterval);
	}

	/** 当前不能游戏: 提示并登出 */
	public void enforceRestriction() {
		// Checks are stopped before the logout so no queued check runs afterwards.
		playTimeHandler.removeCallbacks(playTimeCheck);
		setLoggedIn(false);
		showMessage("根据防沉迷规定，当前时段无法进行游戏");
		// The game learns of the forced logout only when a listener was set by init.
		if (loginListener != null) {
			loginListener.onCancel();
		}
	}

	/**
	 * 支付前的检查 (price 元): 可以支付时打开 intent, 否则按应答要求实名、升级或提示原因。
	 */
	public void checkPayment(Activity activity, Intent intent, int price) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionId", sessionId);
		// The price goes as a plain integer string.
		params.put("amount", String.valueOf(price));
		// PayCheckCallback opens the intent only when the reply's account field is "1".
		request("/realName/payCheck.do", params, new OrderPayResultParser(), new PayCheckCallback(activity, intent));
	}


	// ---- 浮标与个人中心 ----

	/** 游戏界面上的浮标, 点击打开个人中心 */
	public FloatWindowManager floatButton;
	/** 个人中心里选了切换账号 */
	public boolean switchingAccount;

	/** 游戏离开前台: 隐藏浮标 */
	public static void onPause(Activity activity) {
		AccountController controller = getInstance();
		// Null before the first onLoggedIn. The button is only hidden, not released.
		if (controller.floatButton != null) {
			controller.floatButton.hideFloatButton();
		}
	}

	/** 登录成功或已登录的游戏回到前台: 在这个 Activity 上显示浮标 */
	public static void onLoggedIn(Activity activity) {
		AccountController controller = getInstance();
		// Makes a new manager bound to this activity on every call.
		controller.floatButton = new FloatWindowManager(activity);
		controller.floatButton.showFloatButton();
	}

	/** 登出: 隐藏浮标 */
	public static void onLogout(Activity activity) {
		// Only hides the button; loggedIn and sessionId stay as they are.
		onPause(activity);
	}

	/** 切换账号后释放当前会话: 防沉迷不再查询, 下次 login() 重新登录 */
	public static void release() {
		AccountController controller = getInstance();
		// Stops the play-time schedule, marks the user logged out, then drops sessionId and the
		// last login reply. Saved accounts and currentUser stay.
		controller.playTimeHandler.removeCallbacks(controller.playTimeCheck);
		controller.setLoggedIn(false);
		controller.sessionId = null;
		controller.userInfo = null;
	}

	/** 打开 SDK 的界面 (浮标打开个人中心) */
	public void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	/** 账号的平台币余额 (mzAccount) */
	public void queryBalance(String userName, GenericCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		// ResultForwardCallback passes the parsed balance on to callback.
		request("/user/balance.do", params, new BalanceParser(), new ResultForwardCallback(callback));
	}

	/** 未读的消息数和公告数, 个人中心各页的角标 */
	public void queryNewsCount(String userId, String userName, app.callback2.AuthCallback callback, Activity activity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("username", userName);
		// NewsCountCallback ignores a null result, but request never passes null to onSuccess.
		request("/user/newsCount.do", params, new QuestionResultParser(), new NewsCountCallback(callback));
	}

	/** 修改密码, 应答为账号 (同登录) */
	public void changePassword(String userName, String oldPassword, String newPassword, AccountCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", oldPassword);
		params.put("new_password", newPassword);
		// The old password goes as "password" and the new one as "new_password". The saved account
		// is changed only by updatePassword.
		request("/user/changePassword.do", params, new LoginResultParser(), new SessionForwardCallback(callback));
	}

	/** 密码已改: 保存的当前账号改用新密码 */
	public void updatePassword(String password) {
		// Needs currentUser. accountList is not reloaded here.
		currentUser.setPassword(password);
		new AccountDao(activity).save(currentUser);
	}

	/** 账号升级: 生成的账号改用 newName 和 newPassword, 应答 rows 为升级后的账号 */
	public void upgradeAccount(String gameId, String password, String newName, String newPassword, String userName,
			final MessageCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("game_id", gameId);
		params.put("username", userName);
		params.put("password", password);
		params.put("new_username", newName);
		params.put("new_password", newPassword);
		// The inline PayCallback forwards the reply or the error unchanged.
		request("/user/upgrade.do", params, new FBMessageParser(), new PayCallback<FBMessage>() {
			@Override
			public void onSuccess(FBMessage message) {
				callback.onMessage(message);
			}

			@Override
			public void onFailure(int code, String message) {
				callback.onError(code, message);
			}
		});
	}

	/**
	 * 切换账号: 登出当前账号 (游戏的 onCancel), 告诉游戏已切换, 再打开登录界面选账号。
	 */
	public static void switchAccount(Activity activity, BooleanCallback callback, boolean showLogin) {
		AccountController controller = getInstance();
		// Unlike release, this keeps sessionId, the play-time schedule and the last login reply.
		controller.setLoggedIn(false);
		// loginListener must have been set by init, or this throws.
		controller.loginListener.onCancel();
		// The game gets onCancel before callback reports true.
		callback.onResult(true);
		if (showLogin) {
			login();
		}
	}

	/**
	 * 退出确认: 确定时 onExit, 取消时 onCancel。
	 */
	public static void exit(Activity activity, final ObjectCallback onExit, final ObjectHandler onCancel, Object extra) {
		// Buttons act in array order: the first calls onExit with null, the second calls onCancel
		// with null.
		DialogUtil.showDialog(activity, "确定要退出游戏吗？", new DialogUtil.ActionCallback[] { new DialogUtil.ActionCallback() {
			@Override
			public void onAction() {
				onExit.onResponse(null);
			}
		}, new DialogUtil.ActionCallback() {
			@Override
			public void onAction() {
				onCancel.onResponse(null);
			}
		} }, 0);
	}

	/**
	 * 游戏的支付: price 元的商品 productName, passthrough 为游戏的订单号, extra 为游戏的验证地址。
	 * 先做支付前的检查, 可以支付时打开支付页面 (选择支付方式)。
	 */
	public static void pay(Activity activity, String serverId, String roleId, int roleLevel, String serverName,
			String roleName, String passthrough, int price, int ratio, String productName, String extra) {
		AccountController controller = getInstance();
		// The order details are stored in fields because orderParams and the payment page read
		// them later.
		controller.gameServerId = serverId;
		controller.roleId = roleId;
		controller.level = roleLevel;
		controller.zoneName = serverName;
		controller.roleName = roleName;
		controller.cpOrderId = passthrough;
		controller.totalFee = price;
		controller.ratio = ratio;
		controller.coinName = productName;
		controller.cpVerifyHost = extra;
		// Reset so that an earlier coin top-up does not turn this order into one.
		controller.mzCharge = false;
		controller.simplePayMode = false;
		controller.openPayment(activity, price);
	}

	/** 先做支付前的检查 (price 元), 可以支付时打开支付页面的渠道页; 游戏的支付和充值平台币都由此开始 */
	public void openPayment(Activity activity, int price) {
		Intent intent = new Intent(activity, PaymentActivity.class);
		// The PAGE extra names the first page PaymentActivity shows, the same key LoginActivity
		// uses.
		intent.putExtra(LoginActivity.PAGE, "app.login.PayChannelPage");
		checkPayment(activity, intent, price);
	}

	/**
	 * 角色升级: 把区服、角色和新等级发给服务器, 应答只记日志。
	 */
	public static void updateRoleLevel(String serverId, String serverName, String roleName, int level) {
		AccountController controller = getInstance();
		// The new level is stored before the request, so later orders send it too.
		controller.level = level;
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionId", controller.sessionId);
		params.put("server_id", serverId);
		params.put("server_name", serverName);
		params.put("role_name", roleName);
		params.put("level", String.valueOf(level));
		request("/role/level.do", params, new ServerReturnParser(), new EmptyCallback());
	}

	// ---- 登录、注册与保存的账号 ----

	/** 当前账号: 保存的账号中最近登录的一个, 没有时为 null */
	public UserInfo currentUser;
	/** 保存的账号, 最近登录的在前 */
	public ArrayList<UserInfo> accountList = new ArrayList<UserInfo>();
	/** AutoLoginFragment 要登录 (mode 1) 或注册 (mode 0) 的账号和密码 */
	public LoginInfo loginState = new LoginInfo();
	/** 最近一次登录的应答 */
	public LoginResult userInfo;
	/** 登录或注册失败时服务器的提示, 由登录页显示 */
	public String errorMessage;
	/**
	 * Set only through setLoggedIn. onResume and checkPlayTime act only while it is true.
	 */
	public boolean loggedIn;
	public SwitchAccountCallback switchAccountCallback;
	public String loginNotice;
	public boolean showLoginNotice;
	public String floatButtonFlag;
	public String reportRegisterFlag;
	/** 各广告平台的注册、登录上报开关, "1" 为开 */
	public String toutiaoSwitch = "0";
	public String gdtSwitch = "0";
	public String huichuanSwitch = "0";
	public String kuaishouSwitch = "0";
	public String baiduSwitch = "0";
	public String statusFlag;

	/** 随机的小写字母和数字 */
	public static String randomString(int length) {
		// Each position draws from 36 symbols, so length 8 gives 36^8, about 2.8 × 10^12 possible
		// strings. Length 0 returns "".
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new Random();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < length; i++) {
			text.append(chars.charAt(random.nextInt(chars.length())));
		}
		return text.toString();
	}

	public void login(String account, String password, RequestCallback callback, Activity activity, boolean flag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", account);
		params.put("password", password);
		// SessionCallback receives the parsed LoginResult. sessionId changes only when
		// notifyLoginSuccess runs.
		request("/user/login.do", params, new LoginResultParser(), new SessionCallback(callback));
	}

	/** isNewAccount: 账号是生成的 (快速注册) */
	public void register(String account, String password, AccountCallback callback, Activity activity, boolean isNewAccount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", account);
		params.put("password", password);
		// isAuto is "1" for a generated account, and the reply parses the same way as a login.
		params.put("isAuto", isNewAccount ? "1" : "0");
		request("/user/register.do", params, new LoginResultParser(), new SessionForwardCallback(callback));
	}

	/** 登录应答已保存 (SessionCallback 在通知页面之后调用) */
	public void onUserInfoLoaded() {
	}

	public void setErrorMessage(String message) {
		errorMessage = message;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	/** 告诉游戏登录成功; 应答的签名也是这次登录的 sessionId */
	public void notifyLoginSuccess(String timestamp, String account, int userId, String sign) {
		// sessionId is set before the game is told, so any call the game makes inside onPayResult
		// already sends it.
		sessionId = sign;
		loginListener.onPayResult(account, timestamp, userId, sign);
	}

	/** 保存登录的账号, 它成为当前账号 */
	public void saveUserInfo(UserInfo user) {
		new AccountDao(activity).save(user);
		// currentUser is re-read as the first entry of the reloaded list.
		loadAccounts();
	}

	public void switchAccount(String userName) {
		for (UserInfo user : accountList) {
			// Exact, case-sensitive match on the name. An unknown name changes nothing.
			if (user.getUserName().equals(userName)) {
				saveUserInfo(user);
				return;
			}
		}
	}

	public void deleteAccount(String userName) {
		new AccountDao(activity).delete(userName);
		// If the deleted account was first, currentUser becomes the next one, or null when none
		// remain.
		loadAccounts();
	}

	private void loadAccounts() {
		accountList = new AccountDao(activity).list();
		// An empty list gives a null currentUser, which makes login() open the first-time menu.
		currentUser = accountList.isEmpty() ? null : accountList.get(0);
	}

	public void setNoticeState(String noticeState) {
		// Needs currentUser; the change is saved straight to the database.
		currentUser.setNoticeState(noticeState);
		new AccountDao(activity).save(currentUser);
	}

	public void onDialogCancel() {
		DialogUtil.dismiss();
	}

	/** 给手机号发绑定用的验证码 */
	public void sendBindCode(String phone, SignCallback callback, Activity activity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		request("/user/sendCode.do", params, new IdentifyCodeParser(), new CodeRouteCallback(callback));
	}

	/** 凭验证码把手机绑定到账号 */
	public void bindPhone(String userName, String phone, String code, BindCallback callback, Activity activity) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("phone", phone);
		params.put("code", code);
		request("/user/bindPhone.do", params, new IdentifyCodeParser(), new BindPhoneCallback(callback));
	}

	public void showToast(String msg) {
		// The application context keeps the toast from being tied to one activity, but activity
		// must already be set by init.
		Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(String msg) {
		// Long duration, unlike showToast. showError also ends up here.
		Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
	}

	public void showError(String msg) {
		showMessage(msg);
	}

	// ---- 消息中心与问题反馈 ----

	/** 反馈页的问题分类 */
	public List<Object> items = new ArrayList<Object>();
	/** 消息中心已选的图片 */
	public List<NoopListener> imageList = new ArrayList<NoopListener>();
	/** ProcessActivity 处理好的图片 */
	public File processedImage;
	/** 最近一次查到的消息 */
	public FBMessage fbMessage;

	/** 账号的消息 (反馈的问题和其中的图片), 第 page 页, 新的在前 */
	public void queryMessages(String userName, int page, MessageCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("page", String.valueOf(page));
		// Uses the same parser as upgradeAccount, since both replies are FBMessage.
		request("/customer/msgList.do", params, new FBMessageParser(), new InfoCallback(callback));
	}

	/** 消息已保存 (InfoCallback 在通知页面之后调用) */
	public void notifyMessageUpdated() {
	}

	/** 账号在本游戏的礼包码, 还没领的礼包各领一个 */
	public void queryPrize(String userName, QueryListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		// gameId comes from the manifest meta-data, so it is the text "null" when ZTY_GAME_ID is
		// missing.
		params.put("gameId", gameId);
		request("/customer/prize.do", params, new PrizeParser(), new QueryCallback(listener));
	}

	// ---- 支付 ----

	/** 支付方式配置, 激活时由 payways 下发; 支付页读第一项 */
	public List<PayConfig> payConfigs = new ArrayList<PayConfig>();
	/** 简单支付: 不显示平台币和卡类 (充值平台币时) */
	public boolean simplePayMode;
	/** 所选的支付类型: mzpay, alipay, wxpay, tenpay, unionpay, yeemb, yeegc */
	public String payType;
	/** 本次支付: 金额 (元)、商品名、比例、游戏订单号和验证地址、区服和角色 */
	public int totalFee;
	public String coinName;
	public int ratio;
	public String cpOrderId;
	public String cpVerifyHost;
	public String gameServerId;
	public String zoneName;
	public String roleId;
	public String roleName;
	public int level;
	/** 充值平台币时为 true, 充值 mzAmount 元 */
	public boolean mzCharge;
	public int mzAmount;
	/** 平台币余额, 账号刷新时更新 */
	public int mzAccount;
	/** 清单 meta-data 中的游戏编号和渠道包编号 */
	public String gameId;
	public String packetId;
	/** 应用名 (应用的标签), 掌支付 SDK 校验 */
	public String appName;

	public void setPayType(String payType) {
		// orderParams sends this as pay_type and recordPayment reports it. It is null until a
		// method is chosen.
		this.payType = payType;
	}

	/** payways: 支付方式配置的 JSON 数组 */
	static List<PayConfig> toPayConfigs(String payways) {
		// Builds one PayConfig per array element, in order.
		List<PayConfig> configs = new ArrayList<PayConfig>();
		try {
			JSONArray array = new JSONArray(payways);
			for (int i = 0; i < array.length(); i++) {
				configs.add(new PayConfig(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// A JSON error stops the loop but keeps the configs already built. For example,
			// [{...}, {...}, 5] keeps two.
			Log.w(TAG, "payways: " + payways, e);
		}
		return configs;
	}

	/** 下单的参数: 账号、金额和商品、游戏订单、区服和角色 */
	private Map<String, String> orderParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sessionId", sessionId);
		// currentUser must be set, or building any order throws.
		params.put("username", currentUser.getUsername());
		params.put("pay_type", payType);
		// A coin top-up sends mzAmount, a fixed product name and mz_charge "1". A game order sends
		// totalFee and coinName, so a price of 6 with product "60 gems" gives amount "6", product
		// "60 gems" and mz_charge "0".
		params.put("amount", String.valueOf(mzCharge ? mzAmount : totalFee));
		params.put("product", mzCharge ? "平台币" : coinName);
		params.put("mz_charge", mzCharge ? "1" : "0");
		params.put("ratio", String.valueOf(ratio));
		params.put("cp_order_id", cpOrderId);
		params.put("cp_verify_host", cpVerifyHost);
		params.put("server_id", gameServerId);
		params.put("role_id", roleId);
		params.put("role_name", roleName);
		params.put("level", String.valueOf(level));
		params.put("game_id", gameId);
		params.put("packet_id", packetId);
		params.put("device_id", deviceId);
		return params;
	}

	/** 支付宝 SDK 支付: 服务器给出订单串, AlipayCallback 交给支付宝, 结果以消息 1 发给 handler */
	public void alipayOrder(Handler handler, Activity activity) {
		// AlipayCallback receives the order text from TextParser.
		request("/alipay/order.do", orderParams(), new TextParser(), new AlipayCallback(handler, activity));
	}

	/**
	 * 掌支付 SDK 的微信支付: 服务器下单并给出 SDK 的支付参数 (PurchaseInfo 的 JSON); way 为微信的配置值,
	 * 4 拓建源支付 (PurchaseCallback), 5 掌支付 (WechatPayHandler)
	 */
	public void zpayOrder(Activity activity, String way) {
		// orderParams returns a new map on each call, so adding way affects only this order.
		Map<String, String> params = orderParams();
		params.put("way", way);
		// A way of "4" parses the reply raw for PurchaseCallback. Any other way wraps the body
		// text for WechatPayHandler.
		if (way.equals("4")) {
			request("/zpay/order.do", params, new RawOrderInfoParser(), new PurchaseCallback(activity));
		} else {
			// This lambda never returns null, so a 200 reply always reaches onSuccess, even when
			// the body is empty.
			request("/zpay/order.do", params, body -> {
				AlipayOrderInfo info = new AlipayOrderInfo();
				info.setOrderInfo(body);
				return info;
			}, new WechatPayHandler(activity));
		}
	}

	/** 银联支付: 服务器给出交易流水号, PaymentResultCallback 交给银联插件, 结果回到 activity */
	public void unionpayOrder(Activity activity) {
		// The same order parameters as the other channels; only the endpoint and reply handling
		// differ.
		request("/unionpay/order.do", orderParams(), new OrderDataParser(), new PaymentResultCallback(activity));
	}

	/** 现在支付插件的支付宝: 服务器给出插件的预签名订单串, BramelioCallback 交给插件 */
	public void nowPayAlipayOrder(Activity activity) {
		request("/nowpay/plugin/alipay.do", orderParams(), new RawTextParser(), new BramelioCallback(activity));
	}

	/** 现在支付插件的微信: 服务器给出 URL 编码的预签名订单串, WechatPayCallback 解码后交给插件 */
	public void nowPayWechatOrder(Activity activity) {
		request("/nowpay/plugin/wechat.do", orderParams(), new AlipayOrderPayloadParser(), new WechatPayCallback(activity));
	}

	/** 平台币支付: 从余额扣除, 成功时以消息 115 发给 handler */
	public void coinPay(Handler handler, Activity activity) {
		request("/coin/pay.do", orderParams(), new CoinPayResultParser(), new PayMessageCallback(handler, activity));
	}

	/** 充值卡支付: 提交卡的类型、卡号和密码, 应答为提交结果和订单号 */
	public void cardPay(String cardType, String cardNo, String cardPassword, PayCallback<YeepayCardResult> callback) {
		Map<String, String> params = orderParams();
		params.put("card_type", cardType);
		params.put("card_no", cardNo);
		params.put("card_pwd", cardPassword);
		// The caller's callback gets request's result directly, including the error codes request
		// uses.
		request("/card/pay.do", params, new PayNoResultParser(), callback);
	}

	/** 查询订单是否已支付: 应答 PayState 为 "true" 或 "false" */
	public void queryPayStatus(String payNo, final ResultCallback callback) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pay_no", payNo);
		// An inline PayCallback turns the parsed AuthToken into ResultCallback's onResult and
		// passes failures to onError.
		request("/pay/result.do", params, new PayStateParser(), new PayCallback<AuthToken>() {
			@Override
			public void onSuccess(AuthToken token) {
				callback.onResult(token);
			}

			@Override
			public void onFailure(int code, String message) {
				callback.onError(code, message);
			}
		});
	}

	/** 支付已上报给广告平台: 告诉服务器, 应答只记日志 */
	public static void recordPayment(Activity activity, int amount) {
		AccountController controller = getInstance();
		Map<String, String> params = new HashMap<String, String>();
		// sessionId and pay type come from stored state, so this reports the most recently chosen
		// method.
		params.put("sessionId", controller.sessionId);
		params.put("amount", String.valueOf(amount));
		params.put("pay_type", controller.payType);
		request("/pay/report.do", params, new ServerReturnParser(), new EmptyCallback());
	}

	/**
	 * 支付页面关闭后刷新账号: 服务器签名的应答更新保存的账号 (绑定、VIP等级) 和平台币余额, 再回到游戏。
	 */
	public void refreshAccount() {
		Intent intent = new Intent(activity, activity.getClass());
		// REORDER_TO_FRONT brings an existing instance of the game's activity forward instead of
		// starting a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", currentUser.getUsername());
		// The stored sessionId is sent under the name sign.
		params.put("sign", sessionId);
		request("/user/refresh.do", params, new AccountRefreshParser(), new AccountRefreshCallback(new PayResultHandler(activity, intent)));
	}

	/**
	 * 把参数以表单POST发到 SdkConfig.primaryUrl + path (如 "/device/activate.do"), 在后台线程;
	 * 应答由 parser 解析, 在主线程交给 callback。失败时的错误码: 连不上服务器为
	 * SdkConfig.retryErrorCode, 服务器回了错误为其HTTP状态码 (信息为应答内容), 应答无法解析为
	 * SdkConfig.unknownErrorCode。
	 */
	static <T> void request(final String path, final Map<String, String> params, final Parser<T> parser,
			final PayCallback<T> callback) {
		// Each call gets a new thread, so requests run in parallel and their replies can arrive in
		// any order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// These defaults describe a connection failure. They remain if anything throws
				// before the status line arrives.
				int code = SdkConfig.retryErrorCode;
				String message = "请连接网络后重试";
				T result = null;
				try {
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					for (Map.Entry<String, String> param : params.entrySet()) {
						pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
					}
					HttpPost post = new HttpPost(SdkConfig.primaryUrl + path);
					// Parameters are form-encoded as UTF-8. Map order does not matter to the
					// server.
					post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
					HttpResponse response = new DefaultHttpClient().execute(post);
					// For a status other than 200, the code is that status and the message is the
					// raw body, for example 502 with an error page.
					code = response.getStatusLine().getStatusCode();
					String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
					message = body;
					if (code == HttpStatus.SC_OK) {
						// On 200 the defaults switch first, so a parser that returns null or
						// throws leaves unknownErrorCode and this message.
						code = SdkConfig.unknownErrorCode;
						message = "访问网络成功但是返回信息有异常";
						result = parser.parse(body);
					}
				} catch (Exception e) {
					Log.w(TAG, path, e);
				}
				// Copied into final locals so the main-thread runnable can capture them.
				final int failureCode = code;
				final String failureMessage = message;
				final T answer = result;
				// Posting to the main looper lets callbacks update views.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// Exactly one callback method runs: a non-null result means success,
						// anything else means failure with the last code and message.
						if (answer != null) {
							callback.onSuccess(answer);
						} else {
							callback.onFailure(failureCode, failureMessage);
						}
					}
				});
			}
		}).start();
	}
}
