/*
 * Calls WebViewActivity's JsBridge methods directly, as an H5 page's script would, on a news-list
 * page opened by open(). It checks what each call produces: started intents and their results,
 * evaluated JavaScript, dialogs, toasts, notifications, clipboard contents and finishing. Login
 * goes through the real LoginActivity by logInOnScreen, and payment results come in through
 * WXPayEntryActivity.onResp as the WeChat SDK would hand them. Robolectric shadows supply the
 * installed packages, the dialog lists and the record of evaluated JavaScript.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.util.CaptchaGenerator;
import com.cymemex.csxing.util.UserUtils;
import com.cymemex.csxing.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Screen;

/** What an H5 page asks of the app through nativeMethod (JsBridge), the page's share button, and a WeChat payment's result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class WebViewJsBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void thePageHasTheUserLogInAndGetsTheUserId() throws Exception {
        WebViewActivity page = open();
        page.new JsBridge().run2LoginActivity("order");
        // run2LoginActivity starts the login page for a result; taking it off the queue keeps the
        // intent that receiveResult below matches against.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        LoginActivity login = logInOnScreen(started.intent);

        // Hands the login page's result back to the web page, which reports the user id to the
        // script together with the tag passed to run2LoginActivity.
        shadowOf(page).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Screen.idle();
        String userId = StandInServerApp.server.store().userId(SignedIn.ACCOUNT);
        assertEquals("javascript:returnUserId('" + userId + "','order')", shadowOf(webView(page)).getLastEvaluatedJavascript());

        page.new JsBridge().run2Navtive("bussearch/linedetail.html?lineId=7"); // the page's next page knows the user too
        String next = shadowOf(page).getNextStartedActivity().getStringExtra("INTENT_DATA");
        // The started URL gets origin and userId appended after the page's own query.
        assertTrue(next, next.contains("lineId=7&origin=0&userId=" + userId + "&"));
    }

    @Test
    public void thePageOpensTheMapAppsAndGoesBackHome() throws Exception {
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Only the Amap package is installed, so item 0 starts its route intent and item 1 ends in
        // the not-installed toast.
        shadowOf(app.getPackageManager()).installPackage(amap);
        WebViewActivity page = open();
        page.new JsBridge().goToNav("31.6500", "120.7400", "方塔街", 0);
        Screen.idle();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Screen.visibleTexts(page).containsAll(Arrays.asList("高德地图", "百度地图")));
        shadowOf(choice).clickOnItem(0);
        Intent route = shadowOf(app).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", route.getPackage());
        // "31.6500" arrives as 31.65 in the URI, so the strings are parsed to numbers; the name is
        // URL-encoded.
        assertTrue(route.getDataString(), route.getDataString().contains("&dlat=31.65&dlon=120.74&dname=" + Uri.encode("方塔街")));
        page.new JsBridge().goToNav("31.6500", "120.7400", "方塔街", 0);
        Screen.idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        assertEquals("您尚未安装百度地图", ShadowToast.getTextOfLatestToast());

        // "1" starts GhActivity and finishes the page; "0" below starts an intent for
        // MainActivity.
        page.new JsBridge().JsToMainActivity("1");
        assertEquals(GhActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
        WebViewActivity other = open();
        other.new JsBridge().JsToMainActivity("0");
        // Built from the intent the page started; create() alone is enough to fill both function
        // lists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(other).getNextStartedActivity()).create().get();
        assertTrue(main.mSelData.size() > 1 && main.mAllData.size() > 1);
        SignedIn.await(() -> ShadowToast.showedToast("已是最新版")); // home's update check has landed
    }

    @Test
    public void shareCopiesTheLinkOrSaysTheAppIsMissing() throws Exception {
        WebViewActivity page = open();
        // ib_right2 is the share button; cell() finds its sheet's cells by label.
        page.findViewById(R.id.ib_right2).performClick();
        Screen.idle();
        cell(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接").performClick();
        Screen.idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying the link puts the page's currentUrl on the clipboard.
        assertEquals(page.currentUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page.findViewById(R.id.ib_right2).performClick();
        Screen.idle();
        cell(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "微信").performClick();
        Screen.idle();
        // Choosing WeChat here ends in this toast.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePageGetsTheDeviceTokenAPlaceAndABoardingReminder() throws Exception {
        WebViewActivity page = open();
        WebViewActivity.JsBridge bridge = page.new JsBridge();
        // getToken answers with UserUtils' MAC address string, the same value SignedIn sends as
        // macAddress.
        assertEquals(UserUtils.getInstance(app).getMacAddress().toString(), bridge.getToken());
        assertEquals("31.676397,120.75089", bridge.getLocation()); // no fix yet: the city centre
        bridge.openUpRemind("方塔街");
        // openUpRemind posts its notification at once, with no polling; get(0) is the first one
        // posted.
        Notification reminder = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("即将到达上车站点\"方塔街\"，请您做好上车准备", reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        bridge.JsFinish();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aWeChatPaymentThatWentThroughReachesThePage() throws Exception {
        WebViewActivity page = open();
        WebView web = webView(page);
        // The test then delivers each response through a freshly built WXPayEntryActivity.
        page.new JsBridge().goToPay("{\"appid\":\"wx1\",\"partnerId\":\"p1\",\"prepayId\":\"pp1\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"package\":\"Sign=WXPay\",\"paySign\":\"s\"}");
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WXPayEntryActivity back = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        back.onResp(cancelled); // what WeChat hands back, through its SDK
        Screen.idle();
        assertTrue(back.isFinishing());
        // A cancelled payment evaluates no script on the page; only ERR_OK below leads to
        // paySuccess().
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(paid);
        Screen.idle();
        assertEquals("javascript:paySuccess()", shadowOf(web).getLastEvaluatedJavascript());
    }

    /** Opens the login page the route asked for and logs the seeded account in on it, as a person types it. */
    static LoginActivity logInOnScreen(Intent toLogin) throws InterruptedException {
        // Built from the route's intent, as the page started by the web page would be.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.mEtPhone)).setText(SignedIn.ACCOUNT);
        ((EditText) login.findViewById(R.id.mEtPassword)).setText(SignedIn.PASSWORD);
        ((EditText) login.findViewById(R.id.mEtCode)).setText(CaptchaGenerator.getInstance().getCode());
        // The captcha field holds CaptchaGenerator's current code, so the login is not rejected on
        // it.
        login.findViewById(R.id.mBtnLogin).performClick();
        // Returns once the login page finishes itself, with its result set for the caller to pass
        // on.
        SignedIn.await(login::isFinishing);
        return login;
    }

    private WebViewActivity open() {
        // Every test starts from the same news-list page under AppConfig.pagesUrl.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("INTENT_DATA", AppConfig.pagesUrl + "news/newslist.html?origin=0");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        Screen.idle();
        return page;
    }

    private static WebView webView(WebViewActivity page) {
        // Descends by first child from content_layout until it reaches the WebView, relying on
        // each level's first child leading there.
        View view = page.findViewById(R.id.content_layout);
        while (!(view instanceof WebView)) view = ((ViewGroup) view).getChildAt(0);
        return (WebView) view;
    }

    /** The clickable cell of a share sheet that shows the text. */
    private static View cell(View root, String text) {
        // Returns the TextView's parent, the cell that carries the click, not the label itself;
        // the search is depth-first and the first match wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (View) root.getParent();
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = cell(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
