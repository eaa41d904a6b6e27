/*
 * Builds one radio button for each entry of cardItems. On submit it sends the chosen card type,
 * with the typed number and password, to controller.cardPay. cardItems must be filled before the
 * view is created, because onActivityCreated walks it at once. A reply whose code is 1 closes the
 * activity after its message is shown. Other replies and failures only show a toast.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;

import app.callback.PayCallback;
import app.model.KeyValue;
import app.model.YeepayCardResult;
import app.sdk.utils.ResUtils;

/**
 * 充值卡支付页: 选择卡的类型 (cardItems, 由支付方式配置得出), 输入卡号和密码后提交。
 * 提交成功时卡在处理中, 到账后服务器通知游戏; 页面关闭。
 */
public class CardPayFragment extends BaseLoginFragment implements View.OnClickListener {

	/** 可用的卡: key 为卡的类型, value 为名称 */
	public ArrayList<KeyValue> cardItems;
	private RadioGroup typeGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtils.getLayoutId(activity, "card_pay"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		typeGroup = findViewOrNull(ResUtils.getIdId(activity, "rg_card_type"));
		for (int i = 0; i < cardItems.size(); i++) {
			RadioButton button = new RadioButton(activity);
			// IDs start at 1, so index i gets ID i+1 and onClick subtracts 1. For example, the
			// third button has ID 3 and selects cardItems.get(2).
			button.setId(i + 1);
			button.setText(cardItems.get(i).getValue());
			button.setTextColor(0xFF333333);
			typeGroup.addView(button);
		}
		// Preselects the first card type so submit finds a checked button.
		typeGroup.check(1);
		findViewOrNull(ResUtils.getIdId(activity, "bt_card_submit")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String type = cardItems.get(typeGroup.getCheckedRadioButtonId() - 1).getKey();
		// The number and password are sent as typed, without trimming.
		String number = ((EditText) findViewOrNull(ResUtils.getIdId(activity, "et_card_no"))).getText().toString();
		String password = ((EditText) findViewOrNull(ResUtils.getIdId(activity, "et_card_pwd"))).getText().toString();
		controller.cardPay(type, number, password, new PayCallback<YeepayCardResult>() {
			@Override
			public void onSuccess(YeepayCardResult result) {
				Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
				// Any other code keeps the page open so the user can try again.
				if (result.getCode() == 1) {
					activity.finish();
				}
			}

			@Override
			public void onFailure(int code, String message) {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
