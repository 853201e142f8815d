package com.quatavan.android.example;

import android.app.Application;

import com.quatavan.android.core.QuataVanApi;
import com.quatavan.android.data.QuataVanConfig;
import com.quatavan.stubs.SdkServer;

import java.io.IOException;

/** The game's Application: starts the server stand-in, points the SDK at it and starts the SDK. */
public class ExampleGame extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Set before the SDK starts, because every API URL is sdkHost plus a path, read at
            // request time.
            QuataVanConfig.sdkHost = SdkServer.start(0).getHost();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        QuataVanApi.getInstance().onAppCreate(this);
    }
}
