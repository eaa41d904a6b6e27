/*
 * Builds the payment choices for the pay page from the first entry of controller.payConfigs, and
 * adds each choice only when its flag string is not "0". getPayItems gives the channel list, and
 * getDefaultPayItems extends it with the two card groups. A card group is enabled only when
 * getPhoneCardItems or getGameCardItems yields at least one card. Simple pay mode drops both the
 * platform-currency entry and the card groups.
 */
package app.sdk.utils;

import java.util.ArrayList;

import app.config.AccountController;
import app.model.KeyValue;
import app.model.PayConfig;

/**
 * 支付页的选项, 由支付方式配置 (controller.payConfigs 的第一项) 和简单支付模式得出。
 * 选项的 key 为支付类型或卡的类型, value 为显示的名称。
 */
public class PayItemUtils {

	public static String PHONE_CARD = "yeemb";
	public static String GAME_CARD = "yeegc";

	/** 渠道: 平台币 (简单支付时没有) 和配置打开的第三方渠道, 不含卡类 */
	public static ArrayList<KeyValue> getPayItems(AccountController controller) {
		// Assumes payConfigs has at least one entry; an empty list throws here.
		PayConfig config = controller.payConfigs.get(0);
		ArrayList<KeyValue> items = new ArrayList<KeyValue>();
		if (!controller.simplePayMode) {
			// The flag is passed as "1", so this entry is always added outside simple pay mode.
			add(items, "1", "mzpay", "拇指币");
		}
		add(items, config.getAlipayFlag(), "alipay", "支付宝");
		add(items, config.getWxpayFlag(), "wxpay", "微信支付");
		add(items, config.getTenpayFlag(), "tenpay", "财付通");
		add(items, config.getUnionpayFlag(), "unionpay", "银联");
		return items;
	}

	/** 全部渠道: getPayItems 加上有卡可用的卡类 */
	public static ArrayList<KeyValue> getDefaultPayItems(AccountController controller) {
		ArrayList<KeyValue> items = getPayItems(controller);
		if (!controller.simplePayMode) {
			// A card group is offered only if at least one of its cards is enabled; when all three
			// phone-card flags are "0" the list is empty and the group gets flag "0".
			add(items, getPhoneCardItems(controller).isEmpty() ? "0" : "1", PHONE_CARD, "手机充值卡");
			add(items, getGameCardItems(controller).isEmpty() ? "0" : "1", GAME_CARD, "游戏点卡");
		}
		return items;
	}

	public static ArrayList<KeyValue> getPhoneCardItems(AccountController controller) {
		PayConfig config = controller.payConfigs.get(0);
		ArrayList<KeyValue> items = new ArrayList<KeyValue>();
		add(items, config.getFirstPhoneCardFlag(), "SZX", "移动充值卡");
		add(items, config.getSecondPhoneCardFlag(), "UNICOM", "联通充值卡");
		add(items, config.getThirdPhoneCardFlag(), "TELECOM", "电信充值卡");
		return items;
	}

	public static ArrayList<KeyValue> getGameCardItems(AccountController controller) {
		PayConfig config = controller.payConfigs.get(0);
		ArrayList<KeyValue> items = new ArrayList<KeyValue>();
		add(items, config.getFirstGameCardFlag(), "JUNNET", "骏网一卡通");
		add(items, config.getSecondGameCardFlag(), "SNDACARD", "盛大一卡通");
		add(items, config.getThirdGameCardFlag(), "ZHENGTU", "征途游戏卡");
		return items;
	}

	/** 标志不为 "0" 时加入一项 */
	private static void add(ArrayList<KeyValue> items, String flag, String key, String name) {
		// A null flag counts as enabled, because only the exact string "0" is skipped.
		if (!"0".equals(flag)) {
			KeyValue item = new KeyValue();
			item.setKey(key);
			item.setName(name);
			items.add(item);
		}
	}
}
