/*
 * Signs the test account in, opens MyCollectionActivity and waits until the favourite stops, lines
 * and plans held in the server's store are all visible. It then taps delete on one stop row and
 * checks that the store and the screen both lose it. stops reads the store directly, so the
 * server-side count is checked apart from what the list shows.
 */
package com.cymemex.csxing.function.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cymemex.csxing.R;
import com.cymemex.csxing.function.MyCollectionActivity;
import com.cymemex.csxing.function.SignedIn;
import com.cymemex.csxing.function.StandInServerApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.api.ApiServer;
import testing.Screen;

/** The favourites pages list what the stand-in server holds for the user; delete removes it there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class CollectionFragmentTest {
    private final ApiServer server = StandInServerApp.server;

    @Test
    public void listsStopsLinesAndPlansAndDeletesAStop() throws Exception {
        String userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        // The list fills after setup returns, so an immediate check could see it empty; await
        // polls until all five names are on screen.
        SignedIn.await(() -> Screen.visibleTexts(activity).containsAll(java.util.Arrays.asList("常熟汽车站", "方塔街", "1路", "常熟火车站", "招商城")));
        assertTrue(Screen.visibleTexts(activity).containsAll(java.util.Arrays.asList("常熟汽车站", "方塔街", "1路", "常熟火车站", "招商城")));

        SignedIn.rowOf(activity.getWindow().getDecorView(), "常熟汽车站").findViewById(R.id.tv_delete).performClick();
        // Both effects are awaited because the store change and the list refresh can land at
        // different moments; a count of 1 is what the store holds after the delete.
        SignedIn.await(() -> stops(userId) == 1 && !Screen.visibleTexts(activity).contains("常熟汽车站"));
        assertEquals(1, stops(userId));
        assertTrue(!Screen.visibleTexts(activity).contains("常熟汽车站"));
    }

    /**
     * Counts the user's favourites of type "0" through dataObj.totalRow of the store's reply; the
     * test treats that number as the stop count.
     */
    private int stops(String userId) {
        Map<String, String> query = new HashMap<>();
        query.put("userId", userId);
        query.put("type", "0");
        return server.store().getFavorites(query).getAsJsonObject("dataObj").get("totalRow").getAsInt();
    }
}
