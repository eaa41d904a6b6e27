package pay.code;

import pay.sdk.core.base.PayCodes;

/**
 * 收银台页面用的结果码，即 PayCodes
 */
public class ResultCode {
	public static final String resultSuccess = PayCodes.SUCCESS_CODE;
	public static final String resultSuccessInfo = PayCodes.SUCCESS_MSG;
	public static final String resultFail = PayCodes.FAIL_CODE;
	public static final String resultFailInfo = PayCodes.FAIL_MSG;
	public static final String resultCancel = PayCodes.CANCEL_CODE;
	public static final String resultCancelInfo = PayCodes.CANCEL_MSG;
	public static final String resultOther = PayCodes.UNKNOWN_CODE;
	public static final String resultOtherInfo = PayCodes.UNKNOWN_MSG;
}
