/*
 * validateIdCard returns the number itself when it is valid and otherwise a reason text. The cases
 * here cover length, format, birth date and check digit.
 */
package app.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdCardUtilsTest {

    @Test
    public void returnsTheNumberWhenValidElseTheReason() {
        assertEquals("11010519491231002X", IdCardUtils.validateIdCard("11010519491231002X"));
        // A lowercase x check character is accepted just like X.
        assertEquals("11010519491231002x", IdCardUtils.validateIdCard("11010519491231002x"));
        assertEquals("110101201003074477", IdCardUtils.validateIdCard("110101201003074477"));
        assertEquals("身份证号码长度应为18位", IdCardUtils.validateIdCard("11010519491231002"));
        // An X anywhere but the last place is a format error.
        assertEquals("身份证号码格式错误", IdCardUtils.validateIdCard("1101051949123100X2"));
        // The birth date 19490230 does not exist, and 29990101 lies in the future; both give the
        // date reason.
        assertEquals("身份证出生日期无效", IdCardUtils.validateIdCard("110105194902300020"));
        assertEquals("身份证出生日期无效", IdCardUtils.validateIdCard("110105299901010020"));
        // This is the first valid number ending in 1 instead of X, so only the check digit is
        // wrong.
        assertEquals("身份证号码校验码错误", IdCardUtils.validateIdCard("110105194912310021"));
    }
}
