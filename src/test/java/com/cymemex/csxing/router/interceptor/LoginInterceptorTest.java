/*
 * Opens the info route through PageRouter, once with the ISLOGIN preference off and once with it
 * on. As a guest, the router starts LoginActivity with the route URI in the uri extra. Building
 * LoginActivity from that same intent and calling finishLogin then starts PersonInfoActivity. When
 * logged in, the route opens PersonInfoActivity at once.
 */
package com.cymemex.csxing.router.interceptor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cymemex.csxing.function.LoginActivity;
import com.cymemex.csxing.function.PersonInfoActivity;
import com.cymemex.csxing.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import router.lib.page.nav.PageRouter;
import testing.Screen;

/** The login gate on cymemex://page/info (RouterRuleCreator + LoginInterceptor + LoginActivity.finishLogin). */
@RunWith(RobolectricTestRunner.class)
public class LoginInterceptorTest {
    private static final Uri INFO = Uri.parse("cymemex://page/info");

    @Test
    public void aGuestGoesToLoginWithTheRouteWhichResumesAfterLogin() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // saveBooleanSync writes the flag before the route is opened, so the interceptor reads the
        // guest state.
        AppPreferences.getInstance(from).saveBooleanSync("ISLOGIN", false);

        PageRouter.create(INFO).open(from);
        Intent toLogin = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(INFO, toLogin.getParcelableExtra("uri"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // Idling lets LoginActivity run its posted start-up work before finishLogin is called.
        Screen.idle();
        login.finishLogin("u1", "13800000000", "", "", "");
        assertEquals(PersonInfoActivity.class.getName(), nextActivity(login));
    }

    @Test
    public void aLoggedInUserGoesStraightToTheRoute() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppPreferences.getInstance(from).saveBooleanSync("ISLOGIN", true);

        PageRouter.create(INFO).open(from);
        assertEquals(PersonInfoActivity.class.getName(), nextActivity(from));
    }

    private static String nextActivity(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Started intents that carry no component are passed over, so only an explicit activity
        // start counts; null means no explicit start was found.
        while (next != null && next.getComponent() == null) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next == null ? null : next.getComponent().getClassName();
    }
}
