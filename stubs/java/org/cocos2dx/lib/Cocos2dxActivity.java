/*
 * Stand-in, not the real thing: the game engine's host activity (cocos2d-x). A plain Activity that
 * declares what GameActivity overrides; the engine's own view and GL thread are not rebuilt.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /** The engine's back-key hook; the game overrides it. */
    public void onBackPressedLogic() {
    }
}
