package app.login;

/**
 * 消费记录 (个人中心的消费记录); 返回个人中心。
 */
public class RecordFragment extends CenterPage {

	public RecordFragment() {
		super("消费记录", "暂无消费记录");
	}

	@Override
	protected BaseLoginFragment back() {
		return new HomeFragment();
	}
}
