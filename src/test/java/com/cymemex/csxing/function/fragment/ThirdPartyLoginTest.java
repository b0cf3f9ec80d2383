package com.cymemex.csxing.function.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.cymemex.csxing.R;
import com.cymemex.csxing.function.LoginActivity;
import com.cymemex.csxing.function.StandInServerApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testing.Screen;

/**
 * The WeChat / QQ buttons of the login page: the sign-in service is a stand-in that has no sign-in to give, so what is left
 * to the app is what it does when the app is missing (authorisation failed) or the user backs out (cancelled).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class ThirdPartyLoginTest {

    @Test
    public void aMissingAppFailsAndABackOutCancelsWithoutWaitingOn() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(login.getPackageManager()).installPackage(qq);

        login.findViewById(R.id.btn_login_wx).performClick();
        Screen.idle();
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        login.findViewById(R.id.btn_login_qq).performClick();
        Screen.idle();
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }
}
