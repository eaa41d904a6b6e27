/*
 * Validates an 18-character ID number in stages: length, character pattern, birth date, then check
 * character. It returns the message for the first stage that fails, or the input itself when all
 * stages pass.
 */
package app.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验：18位，前17位为数字，出生日期有效，末位为校验码（GB 11643）
 */
public class IdCardUtils {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 校验通过时返回原号码，否则返回错误提示
	 */
	public static String validateIdCard(String id) {
		if (id == null || id.length() != 18) {
			return "身份证号码长度应为18位";
		}
		if (!id.substring(0, 17).matches("[0-9]{17}") || !id.substring(17).matches("[0-9Xx]")) {
			return "身份证号码格式错误";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects impossible dates such as a 30th of February instead of rolling
		// them forward.
		format.setLenient(false);
		try {
			Date birth = format.parse(id.substring(6, 14));
			if (birth.after(new Date()) || birth.before(format.parse("19000101"))) {
				return "身份证出生日期无效";
			}
		} catch (ParseException e) {
			return "身份证出生日期无效";
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits, mod 11, picks the expected check character; for
		// example a sum of 189 gives index 2, which is 'X'. A lowercase x passes through
		// toUpperCase.
		if (CHECK_CODES.charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
			return "身份证号码校验码错误";
		}
		return id;
	}
}
