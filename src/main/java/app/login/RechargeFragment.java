package app.login;

/**
 * 充值中心 (个人中心的充值按钮); 返回个人中心。
 */
public class RechargeFragment extends CenterPage {

	public RechargeFragment() {
		super("充值中心", "平台币充值暂未开放");
	}

	@Override
	protected BaseLoginFragment back() {
		return new HomeFragment();
	}
}
