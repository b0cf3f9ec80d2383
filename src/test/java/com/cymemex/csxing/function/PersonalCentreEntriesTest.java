/*
 * Walks PersonInfoActivity's entries one by one. Each click is followed by taking the next started
 * intent off the queue, so every assertion sees only the page its own click opened. Native entries
 * are checked by activity class and H5 entries by the WebViewActivity URL prefix. The settings
 * page, reached through Screen.follow, is then checked the same way before its cache label is
 * compared around a clear.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testing.Screen;

/** Each entry of the personal centre (PersonInfoActivity) and of its settings page opens its page; clearing the cache empties it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class PersonalCentreEntriesTest {

    @Test
    public void eachEntryOpensItsPageAndTheCacheClears() throws Exception {
        // Sets the signed-in state on the API server and in preferences before the activity is
        // built, so its entries start from a logged-in user.
        SignedIn.logIn(RuntimeEnvironment.getApplication());
        // A 2048-byte file in the cache dir makes the size label differ from "0KB" before the
        // clear; try-with-resources closes it before the page is built.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.cache"))) {
            out.write(new byte[2048]);
        }
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        assertEquals(MyCollectionActivity.class, opened(info, R.id.tv_collection));
        assertEquals(MyProfileActivity.class, opened(info, R.id.tv_profile));
        // startsWith with the trailing "?" checks the page path and that a query follows, without
        // fixing the query's parameters.
        assertTrue(page(info, R.id.tv_feedback).startsWith(AppConfig.pagesUrl + "personalcenter/feedback.html?"));
        assertTrue(page(info, R.id.tv_help).startsWith(AppConfig.pagesUrl + "personalcenter/help.html?"));
        assertTrue(page(info, R.id.tv_about).startsWith(AppConfig.pagesUrl + "personalcenter/about.html?"));
        assertTrue(page(info, R.id.rl_carbon_credit).startsWith(AppConfig.pagesUrl + "carboncredit/carboncredit.html?"));
        click(info, R.id.tv_setting);
        SettingActivity setting = (SettingActivity) Screen.follow(info).get();

        assertEquals(ChangePwdActivity.class, opened(setting, R.id.tv_resetpwd));
        assertEquals(UserDeleteActivity.class, opened(setting, R.id.tv_deluser));
        assertTrue(page(setting, R.id.tv_log).startsWith(AppConfig.pagesUrl + "log/logapp.html?"));
        TextView cache = setting.findViewById(R.id.tv_cache);
        // The same TextView is read before and after the clear, so the clear must rewrite this
        // label in place.
        assertNotEquals("0KB", cache.getText().toString());
        click(setting, R.id.tv_clear);
        assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0KB", cache.getText().toString());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screen.idle();
    }

    private static Class<?> opened(Activity activity, int id) throws Exception {
        click(activity, id);
        // getNextStartedActivity removes the intent from the queue, so the next call sees only
        // later starts; Class.forName turns the component name into a Class for assertEquals.
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static String page(Activity activity, int id) {
        click(activity, id);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("INTENT_DATA");
    }
}
