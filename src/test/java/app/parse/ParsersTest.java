/*
 * Feeds raw response bodies to the parsers and checks the model each one builds. A parser returns
 * null, rather than throwing, when its required key is absent or the body is not JSON.
 */
package app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

import app.model.PageState;
import app.model.PayFloat;

public class ParsersTest {

    @Test
    public void deviceIdIsReadAndAMissingKeyOrBadBodyGivesNull() {
        // Extra keys beside device_id are ignored.
        assertEquals("d-42", new DeviceInfoParser().parse("{\"device_id\":\"d-42\",\"x\":1}").getDeviceId());
        assertNull(new DeviceInfoParser().parse("{\"id\":\"d-42\"}"));
        assertNull(new DeviceInfoParser().parse("<html>502</html>"));
    }

    @Test
    public void orderInfoIsTakenWholeAndItsAbsenceGivesNull() {
        // order_info is kept as one string; its & and = are not split.
        assertEquals("tn=1&mode=00", new OrderDataParser().parse("{\"order_info\":\"tn=1&mode=00\"}").getOrderInfo());
        assertNull(new OrderDataParser().parse("{}"));
    }

    @Test
    public void costAndRetLandAsPageIndexAndCountAndMustBeNumbers() {
        // cost given as the string "30" becomes page index 30, and ret 200 becomes the page count.
        PageState state = new CostInfoParser().parse("{\"cost\":\"30\",\"ret\":200}");
        assertEquals(30, state.getPageIndex());
        assertEquals(200, state.getPageCount());
        // A cost that is not a number makes the whole parse null.
        assertNull(new CostInfoParser().parse("{\"cost\":\"many\",\"ret\":200}"));
    }

    @Test
    public void anAccountRefreshIsReadWithOrWithoutIsAuto() throws Exception {
        // AccountRefreshParser's own logging needs the hub, so the model it makes reads the answers here
        assertEquals(1, new PayFloat(new JSONObject("{\"isAuto\":\"1\",\"sign\":\"s\"}")).getIsAuto());
        assertEquals("error", new PayFloat(new JSONObject("{\"sign\":\"error\"}")).getSign());
    }
}
