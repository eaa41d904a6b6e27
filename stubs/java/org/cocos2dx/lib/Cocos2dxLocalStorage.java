/*
 * Stand-in, not the real thing: the game engine's key/value storage (cocos2d-x Cocos2dxLocalStorage),
 * kept in memory where a run can read it.
 */
package org.cocos2dx.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cocos2dxLocalStorage {

    public static final Map<String, String> items = new ConcurrentHashMap<String, String>();

    public static void setItem(String key, String value) {
        // cocos2d-x writes each item to SQLite, but here it is lost with the process.
        items.put(key, value);
    }
}
