/*
 * Runs ChannelInit.init when the application process starts, before any activity is created.
 */
package org.cocos2dx.lib;

import android.app.Application;

import app.sdk.utils.ChannelInit;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ChannelInit.init(this);
    }
}
