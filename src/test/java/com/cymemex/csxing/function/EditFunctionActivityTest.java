/*
 * Checks the function editor in two ways. The first test goes from the splash to the home page,
 * taps "更多", opens the editor and comes back. It feeds the editor's result to the home page by
 * hand because Robolectric does not run the started activity. The second test builds the editor
 * from JSON extras read from preferences and checks that deleting an item after a drag removes the
 * dragged item. itemView forces a fixed-size layout so that RecyclerView has view holders to
 * click.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cymemex.csxing.R;
import com.cymemex.csxing.adapter.ItemTouchCallback;
import com.cymemex.csxing.entity.FunctionItem;
import com.cymemex.csxing.util.AppPreferences;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testing.Screen;

/**
 * The home page's "更多" job (the home page opened from the splash as on a second start): the router opens cymemex://page/editfunction with both lists as JSON query
 * parameters, Parceler turns them into the editor's @Arg lists, and the saved lists come back through the
 * route's result callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class EditFunctionActivityTest {

    @Test
    public void moreOpensTheEditorWithTheHomeListsAndTheSavedListsComeBack() throws Exception {
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).saveString("csxinit", "1");
        SignedIn.logIn(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper's clock on by 400 ms so the splash can go on to the home page
        // before the test follows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ActivityController<? extends Activity> homePage = Screen.follow(splash);
        MainActivity main = (MainActivity) homePage.get();
        RecyclerView homeGrid = main.findViewById(R.id.recyclerview_sel);
        List<String> home = names(main.mSelData);

        // If "更多" were missing, indexOfMore gives -1, itemView returns null and the click throws.
        itemView(homeGrid, indexOfMore(main.mSelData)).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EditFunctionActivity.class.getName(), started.intent.getComponent().getClassName());

        // Robolectric only records the started intent, so the editor is built from that intent
        // here.
        EditFunctionActivity editor = Robolectric.buildActivity(EditFunctionActivity.class, started.intent).setup().get();
        // Expects the editor's selected list to be the home list without its last entry.
        assertEquals(home.subList(0, home.size() - 1), names(editor.mSelData));
        assertEquals(names(main.mAllData), names(editor.mAllData));

        String removed = editor.mSelData.get(0).name;
        itemView(editor.findViewById(R.id.recyclerViewSel), 0).findViewById(R.id.iv_edit).performClick();
        editor.onForwardClick(null);
        ShadowActivity editorShadow = shadowOf(editor);
        // Delivers the editor's result code and intent to the home page as the framework would on
        // return.
        shadowOf(main).receiveResult(started.intent, editorShadow.getResultCode(), editorShadow.getResultIntent());

        // remove(Object) drops the first entry with the removed name.
        List<String> expected = new ArrayList<>(home);
        expected.remove(removed);
        assertEquals(expected, names(main.mSelData));
        homePage.pause().stop().destroy(); // leaving home: its requests still in flight are dropped
    }

    @Test
    public void deletingAnItemAfterDraggingItRemovesThatItem() throws Exception {
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditFunctionActivity.class)
                .putExtra("mSelData", new Gson().toJson(preferences.loadSelectedFunctions()))
                .putExtra("mAllData", new Gson().toJson(preferences.loadAllFunctions()));
        EditFunctionActivity editor = Robolectric.buildActivity(EditFunctionActivity.class, edit).setup().get();
        RecyclerView grid = editor.findViewById(R.id.recyclerViewSel);
        List<String> expected = names(editor.mSelData);
        // On a List<String>, remove(0) removes by index, so the first name is dropped.
        expected.remove(0);

        itemView(grid, 0); // laid out, then dragged one place on as the touch helper does
        ((ItemTouchCallback) grid.getAdapter()).onItemMove(grid.findViewHolderForAdapterPosition(0), 0, 1);
        // After the move, the first item sits at position 1, so this click deletes the item that
        // was dragged.
        itemView(grid, 1).findViewById(2131230771).performClick();

        assertEquals(expected, names(editor.mSelData));
    }

    private static int indexOfMore(List<FunctionItem> items) {
        return names(items).indexOf("更多");
    }

    private static View itemView(RecyclerView grid, int position) {
        // A fixed 1080 by 1920 measure and layout makes RecyclerView create and bind holders for
        // the visible positions.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        Screen.idle();
        // A negative position, or one without a laid-out holder, gives null.
        RecyclerView.ViewHolder holder = position < 0 ? null : grid.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static List<String> names(List<FunctionItem> items) {
        List<String> names = new ArrayList<>();
        for (FunctionItem item : items) {
            names.add(item.name);
        }
        return names;
    }
}
