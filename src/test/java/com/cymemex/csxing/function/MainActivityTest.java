/*
 * Exercises the entries of MainActivity against the server. Before each test, openHome logs in,
 * reads the expected first page for that user, builds the activity and waits for the weather text.
 * It then clears any intents started during loading. Each test taps grids or header views through
 * tap and click, which idle the main looper afterwards. The tests then read the started intent
 * with url or assertStarts, which consume it from the shadow's queue. redDot decides the bell's
 * state from drawn pixels, and lastToast reads toast text in both of the ways a toast can carry
 * it. leaveHome destroys the activity after each test.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.service.WsService;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.UserUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;
import testing.Screen;

/** The home page's entries: each grid item opens what its router names, the header's buttons open their pages, a guest's scan goes through login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text has a width, as MarqueeView needs
public class MainActivityTest {
    private final ApiServer server = StandInServerApp.server;
    /**
     * Set afresh by openHome before each test, together with the fields below.
     */
    private JsonObject page;
    private String userId;
    private ActivityController<MainActivity> homePage;
    private MainActivity main;

    @Before
    public void openHome() throws Exception {
        userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        JsonObject request = new JsonObject();
        request.addProperty("userId", userId);
        page = server.store().firstPage(request).getAsJsonObject("dataObj");
        homePage = Robolectric.buildActivity(MainActivity.class).setup();
        main = homePage.get();
        TextView weather = main.findViewById(R.id.tv_weather);
        // Non-empty weather text is the sign that the first-page request has been answered.
        SignedIn.await(() -> weather.getText().length() > 0);
        // Drops the intents started while loading, so a test's first url() sees only what its own
        // taps start.
        shadowOf(main).clearNextStartedActivities();
    }

    @After
    public void leaveHome() {
        homePage.pause().stop().destroy(); // its requests still in flight are dropped
    }

    @Test
    public void gridItemsOpenWhatTheirRouterNames() throws Exception {
        tap(R.id.recyclerview_all, "意见反馈");
        // The feedback page carries the user id, so the address must hold the signed-in user.
        assertStarts(AppConfig.pagesUrl + "personalcenter/feedback.html?origin=0&userId=" + userId + "&");

        tap(R.id.recyclerview_all, "实时路况"); // needs location: asked first
        // Permissions are granted before the dialog's confirm button is clicked, so the page can
        // go on to open. The address must equal urlGslk from the first-page answer exactly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals(page.get("urlGslk").getAsString(), url());

        tap(R.id.recyclerview_all, "网约公交"); // a WeChat mini program, after consent
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the consent click posted, so the preference and the toast are in place before
        // they are checked.
        Screen.idle();
        assertTrue(AppPreferences.getInstance(main).getBoolean("WXLAUNCHMINIPROGRAM"));
        // The app that the entry launches is not installed in the test environment, so the page
        // ends with this toast.
        assertEquals("您未安装微信，请先安装微信", lastToast());

        tap(R.id.recyclerview_all, "ETC服务");
        ETCActivity etc = (ETCActivity) Screen.follow(main).get();
        // Clears the earlier toast, so lastToast can only return the one the ETC page shows.
        ShadowToast.reset();
        etc.findViewById(R.id.cx).performClick();
        Screen.idle();
        assertEquals("您未安装微信，请先安装微信", lastToast());
    }

    @Test
    public void headerButtonsOpenTheirPagesAndTheBellShowsNewMessages() throws Exception {
        click(R.id.search_layout);
        assertStarts(AppConfig.pagesUrl + "home/searchall.html?origin=0&");
        click(R.id.news_layout); // the news panel: its red dot goes once seen
        assertStarts(AppConfig.pagesUrl + "news/newslist.html?origin=0&");
        assertEquals(View.GONE, main.findViewById(R.id.iv_red).getVisibility());
        // Opening the news panel stores the first page's newsId under NEWSID, which marks the news
        // as seen.
        assertEquals(page.get("newsId").getAsString(), AppPreferences.getInstance(main).getString("NEWSID"));
        click(R.id.btn_notice);
        Intent notice = shadowOf(main).getNextStartedActivity();
        assertTrue(notice.getStringExtra("INTENT_DATA").startsWith(AppConfig.pagesUrl + "noticedialog/noticedialog.html?"));
        // TYPE 1 is passed with the notice dialog page.
        assertEquals(1, notice.getIntExtra("TYPE", 0));
        click(R.id.tv_info);
        assertEquals(PersonInfoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue("a new message shows the red dot", redDot());
        click(R.id.iv_badge_inform);
        assertEquals(MsgActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The message id seen is stored under a key prefixed by the account, and storing it clears
        // the bell's dot.
        assertEquals(page.get("currentMessageId").getAsString(), AppPreferences.getInstance(main).getString(SignedIn.ACCOUNT + "MESSAGEID"));
        assertFalse(redDot());

        // The service is created and started with the device's address. The test waits until the
        // server lists that device as connected, and only then pushes a message, so the push has a
        // receiver.
        String device = UserUtils.getInstance(main).getMacAddress().toString(); // a message pushed while the page is open
        Robolectric.buildService(WsService.class, new Intent(main, WsService.class).putExtra("MACADDRESS", device)).create().startCommand(0, 1);
        SignedIn.await(() -> server.connectedDevices().contains(device));
        server.addMessage(userId, "系统通知", "新的消息");
        SignedIn.await(this::redDot);
        assertTrue(redDot());
    }

    @Test
    public void aGuestScanningToRideLogsInFirstThenGetsTheRideCodePage() throws Exception {
        // Marks the session as logged out, so the scan button takes the guest path.
        AppPreferences.getInstance(main).saveBooleanSync("ISLOGIN", false);
        click(R.id.scan_ewm);
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        // The login page is built and run from the intent MainActivity started for a result.
        LoginActivity login = WebViewJsBridgeTest.logInOnScreen(toLogin.intent);
        shadowOf(main).clearNextStartedActivities();
        // Robolectric does not hand results back between activities itself, so the login page's
        // result code and intent are delivered by hand. The earlier clear keeps the login intent
        // out of what is checked next.
        shadowOf(main).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        SignedIn.await(() -> shadowOf(main).peekNextStartedActivity() != null);

        JsonObject session = new JsonObject();
        session.addProperty("id", userId);
        // The expected address is the server's smccInfo answer for this user with "&ostype=0"
        // appended.
        assertEquals(server.store().smccInfo(session).get("dataObj").getAsString() + "&ostype=0", url());
    }

    /** Whether the message bell shows its red dot (drawn at its top right corner). */
    private boolean redDot() {
        View bell = main.findViewById(R.id.iv_badge_inform);
        // Draws the bell into a bitmap of the bell's own size, so the drawn badge can be read
        // pixel by pixel.
        Bitmap bitmap = Bitmap.createBitmap(bell.getWidth(), bell.getHeight(), Bitmap.Config.ARGB_8888);
        bell.draw(new Canvas(bitmap));
        // r is 4dp in pixels; at density 2.0, for example, r is 8, and the test reads the pixel 8
        // in from the right edge and 8 down from the top. Only an exact Color.RED counts.
        int r = (int) (4 * main.getResources().getDisplayMetrics().density);
        return bitmap.getPixel(bell.getWidth() - r, r) == Color.RED;
    }

    /** The text of the latest toast, also when it was shown as a view (utilcode's ToastUtils). */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        // Returns the shadow's text when it has one. Otherwise it reads the message TextView
        // inside the toast's own view. It returns null when no toast was shown.
        return text != null || toast == null ? text : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        Screen.idle();
    }

    /** Taps the grid item that shows the text. */
    private void tap(int grid, String text) {
        // Finds the item holding the text, then clicks the first view with a click listener at or
        // below it.
        clickable(SignedIn.rowOf(main.findViewById(grid), text)).performClick();
        Screen.idle();
    }

    private static View clickable(View view) {
        // Depth-first search: the view itself wins if it has a listener; otherwise each child
        // subtree is searched in order. If nothing below has a listener, the view itself is
        // returned.
        for (int i = 0; !view.hasOnClickListeners() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inner = clickable(((ViewGroup) view).getChildAt(i));
            if (inner.hasOnClickListeners()) return inner;
        }
        return view;
    }

    private void assertStarts(String prefix) {
        String url = url();
        assertTrue(url, url.startsWith(prefix));
    }

    private String url() {
        // Consumes the next started intent; if nothing was started, the call on the null intent
        // throws a NullPointerException.
        return shadowOf(main).getNextStartedActivity().getStringExtra("INTENT_DATA");
    }
}
