/*
 * A React Native native module that registers under the name "ThirdLogin" and declares no callable
 * methods.
 */
package com.tortetec.yuxinews;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ThirdLoginModules extends ReactContextBaseJavaModule {

    public ThirdLoginModules(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    public String getName() {
        return "ThirdLogin";
    }

}
