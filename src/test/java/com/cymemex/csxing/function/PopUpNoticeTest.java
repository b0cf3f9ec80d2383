package com.cymemex.csxing.function;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.cymemex.csxing.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> opened = new ArrayList<>();
        SignedIn.await(() -> noticeOpened(first, opened));
        assertTrue(opened.toString(), noticeOpened(first, opened));

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView weather = second.findViewById(R.id.tv_weather);
        SignedIn.await(() -> weather.getText().length() > 0); // the first page came after the pop-up info was asked
        Thread.sleep(300);
        SignedIn.await(() -> true);
        assertFalse(noticeOpened(second, new ArrayList<>()));
    }

    /** Whether the activity has started the notice page; collects the pages started so far. */
    private static boolean noticeOpened(MainActivity activity, List<String> opened) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            opened.add(String.valueOf(next.getStringExtra("INTENT_DATA")));
        }
        return opened.stream().anyMatch(url -> url.contains("noticedialog/noticedialog.html"));
    }
}
