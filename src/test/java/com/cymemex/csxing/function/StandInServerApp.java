package com.cymemex.csxing.function;

import com.cymemex.csxing.base.MyApplication;
import com.cymemex.csxing.util.AppPreferences;

import java.io.IOException;
import java.lang.reflect.Field;

import standin.api.ApiServer;

/**
 * The program's Application as the start command and the tests run it: the stand-in API server from stubs/ runs on loopback,
 * and AppConfig's server settings point at it before MyApplication.onCreate reads them.
 * Robolectric keeps static fields from one test to the next, so each start also drops the AppPreferences singleton, which
 * would otherwise hold the previous test's preferences: every test starts as a freshly installed program.
 */
public class StandInServerApp extends MyApplication {
    public static ApiServer server;

    @Override
    public void onCreate() {
        try {
            if (server != null) {
                server.stop();
            }
            server = ApiServer.start();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in API server did not start", e);
        }
        server.pointAppConfig();
        try {
            Field instance = AppPreferences.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
