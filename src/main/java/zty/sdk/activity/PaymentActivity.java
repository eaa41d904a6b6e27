package zty.sdk.activity;

/**
 * 支付的页面宿主, 与登录界面相同。
 */
public class PaymentActivity extends LoginActivity {
}
