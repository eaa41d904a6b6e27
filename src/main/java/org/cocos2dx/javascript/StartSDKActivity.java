/*
 * Empty launcher activity that takes all behaviour from GameActivity.
 */
package org.cocos2dx.javascript;

import org.cocos2dx.lib.GameActivity;

public class StartSDKActivity extends GameActivity {
}
