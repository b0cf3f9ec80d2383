package com.cymemex.csxing.function;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.UserUtils;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import standin.api.ApiStore;
import testing.Screen;

/** Test helper for the jobs that go through the stand-in API server (StandInServerApp.server). */
public final class SignedIn {
    /** The account the stand-in server seeds. */
    public static final String ACCOUNT = "13800000000";
    public static final String PASSWORD = "123456";

    private SignedIn() {
    }

    /** Logs the seeded account in on this device, on the server and in the app's preferences; returns its user id. */
    public static String logIn(Context context) throws Exception {
        String userId = logIn(ACCOUNT, PASSWORD, UserUtils.getInstance(context).getMacAddress().toString());
        AppPreferences preferences = AppPreferences.getInstance(context);
        preferences.saveBooleanSync("ISLOGIN", true);
        preferences.saveStringSync("USERACCOUNT", ACCOUNT);
        preferences.saveStringSync(ACCOUNT + "USERID", userId);
        return userId;
    }

    /** Logs the account in on the server from a device the way the app does (userValid, then login); returns the user id or null. */
    public static String logIn(String account, String password, String device) throws Exception {
        ApiStore store = StandInServerApp.server.store();
        JsonObject valid = new JsonObject();
        valid.addProperty("type", 0);
        valid.addProperty("account", account);
        valid.addProperty("password", password);
        valid.addProperty("macAddress", device);
        valid.addProperty("validCode", store.captcha(account));
        JsonObject answer = store.userValid(valid);
        if (!answer.get("succ").getAsBoolean()) return null;
        JsonObject login = answer.getAsJsonObject("userObj");
        login.addProperty("macAddress", device);
        return store.login(login).get("succ").getAsBoolean() ? login.get("userId").getAsString() : null;
    }

    /** Delivers main-looper work until done (the server answers on other threads), for at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Screen.idle();
            Thread.sleep(25);
        }
        Screen.idle();
    }

    /** The list row (a child of the RecyclerView) that shows the text. */
    public static View rowOf(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View row = root;
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            return row;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = rowOf(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
