/*
 * Maps the JSON field cost to the page index and ret to the page count of a new PageState. For
 * example, {"cost":5,"ret":1} gives index 5 and count 1, and invalid JSON returns null.
 */
package app.parse;

import app.callback.Parser;
import app.model.PageState;

import org.json.JSONException;
import org.json.JSONObject;

public class CostInfoParser implements Parser<PageState> {

    @Override
    public PageState parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            PageState state = new PageState();
            state.setPageIndex(obj.getInt("cost"));
            state.setPageCount(obj.getInt("ret"));
            return state;
        } catch (JSONException e) {

        }

        return null;
    }

}
