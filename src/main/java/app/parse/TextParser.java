/*
 * Raw-type parser that returns its input string unchanged, just as toText does.
 */
package app.parse;

import app.callback.Parser;

public class TextParser implements Parser {

    @Override
    public Object parse(String json) {
        toText(json);
        return json;
    }

    public String toText(String json) {
        return json;
    }

}
