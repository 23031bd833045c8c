/*
 * A React Native module, called from JavaScript as "DangMeiModule", that opens DangMeiActivity.
 */
package com.tortetec.yuxinews.module;

import android.content.Intent;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class DangMeiModule extends ReactContextBaseJavaModule {
    ReactApplicationContext reactContext;
    public DangMeiModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;

    }

    @Override
    public String getName() {
        return "DangMeiModule";
    }

    @ReactMethod
    public void startDangMei(Callback callback) {
        Intent intent = new Intent(reactContext, DangMeiActivity.class);
        // The intent is started from the application context rather than an activity, so Android
        // requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reactContext.startActivity(intent);
        // The callback fires as soon as the start is requested, without waiting for the screen to
        // open or close.
        callback.invoke("callback");
    }
}
