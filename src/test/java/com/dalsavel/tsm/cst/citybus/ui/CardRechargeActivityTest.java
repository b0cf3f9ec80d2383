package com.dalsavel.tsm.cst.citybus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.convenientbanner.ConvenientBanner;
import com.dalsavel.tsm.cst.citybus.utils.CacheHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.citybus.CityBusServer;
import standin.citybus.CityBusStore;
import testing.App;
import testing.MultiAppTestRunner;
import testing.Screen;

/**
 * The city-bus app as its host starts it: CLCApp, then the launcher CardRechargeActivity with the host's login
 * (extras phoneNum, password), its banner from the stand-in city-bus server on loopback.
 * The first test is the start command: it prints what the hub shows and writes target/citybus-hub.png.
 */
@RunWith(MultiAppTestRunner.class)
@App("citybus")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardRechargeActivityTest {

    private CityBusServer server;

    @Before
    public void startServer() throws Exception {
        server = CityBusServer.start();
        server.pointApps();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The launcher Intent the host app sends, with or without its login. */
    private static Intent launch(boolean withLogin) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), CardRechargeActivity.class.getName());
        if (withLogin) {
            intent.putExtra("phoneNum", CityBusStore.SEED_MOBILE).putExtra("password", CityBusStore.SEED_PASSWORD);
        }
        return intent;
    }

    /** Delivers main-looper work until the hub has cached the banner the server sent (or 10 s pass). */
    private static void awaitBanner() throws InterruptedException {
        CacheHelper cache = CacheHelper.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200 && TextUtils.isEmpty(cache.getString("urls")); i++) {
            Screen.idle();
            Thread.sleep(50);
        }
        Screen.idle();
    }

    @Test
    public void start_hubShowsItemsAndServerBanner() throws Exception {
        CardRechargeActivity hub = Robolectric.buildActivity(CardRechargeActivity.class, launch(true)).setup().get();
        awaitBanner();

        Screen.print(hub);
        Screen.screenshot(hub, "citybus-hub");

        List<String> texts = Screen.visibleTexts(hub);
        for (String item : new String[] {"NFC充值", "蓝牙读卡器充值", "手环充值", "卡片查询", "充值记录", "退款"}) {
            assertTrue(item + " in " + texts, texts.contains(item));
        }
        // the server's two hub pictures replace the three built-in ones
        String urls = CacheHelper.getInstance(hub).getString("urls");
        assertTrue(urls, urls.startsWith(server.url() + "/banner/"));
        ConvenientBanner banner = (ConvenientBanner) hub.findViewById(R.id.index_imageView_pager);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());

    }

    @Test
    public void startWithoutLogin_toastsThenRechargeTwoCloses() throws Exception {
        CardRechargeActivity hub = Robolectric.buildActivity(CardRechargeActivity.class, launch(false)).setup().get();
        Screen.idle();
        assertEquals("账号异常，请重新登录！", ShadowToast.getTextOfLatestToast());

        hub.findViewById(R.id.item_nfc).performClick();
        Activity next = Screen.follow(hub).get();
        assertTrue(String.valueOf(next), next instanceof RechargeTwoActivity);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(next.isFinishing());
    }
}
