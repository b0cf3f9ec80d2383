package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A pop-up notice of the stand-in server opens on the main page once per notice (frequency "0"). */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text has a width, as MainActivity's MarqueeView needs
public class PopUpNoticeTest {

    @Test
    public void aNoticeOpensOnceThenNotAgain() throws Exception {
        StandInServerApp.server.store().addNotice("停运通知", "今晚22点后1路停运", "0", 1);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> opened = new ArrayList<>();
        SignedIn.await(() -> noticeOpened(first.get(), opened));
        assertTrue(opened.toString(), noticeOpened(first.get(), opened));
        first.pause().stop().destroy();

        AppPreferences preferences = AppPreferences.getInstance(first.get());
        preferences.saveStringSync("poptime", ""); // the pop-up info stores it again when it lands
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        SignedIn.await(() -> StringUtils2.today().equals(preferences.getString("poptime")));
        assertEquals(StringUtils2.today(), preferences.getString("poptime"));
        assertFalse(noticeOpened(second.get(), new ArrayList<>()));
        second.pause().stop().destroy();
    }

    /** Whether the activity has started the notice page; collects the pages started so far. */
    private static boolean noticeOpened(MainActivity activity, List<String> opened) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened.add(String.valueOf(next.getStringExtra("INTENT_DATA")));
        }
        return opened.stream().anyMatch(url -> url.contains("noticedialog/noticedialog.html"));
    }
}
