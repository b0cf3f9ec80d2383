/*
 * Uploads two single-colour PNGs to the server's store, opens a news page in WebViewActivity and
 * calls its JsBridge as page script would. openImage with the second URL and both URLs shows a
 * viewer at 2/2, whose save button writes that picture. Back then closes the viewer, and saveImg
 * saves the first picture with no viewer open. saved waits for the toast, reads the single file in
 * the camera directory and deletes it, so the next call again finds exactly one file.
 */
package com.cymemex.csxing.function.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.function.SignedIn;
import com.cymemex.csxing.function.StandInServerApp;
import com.cymemex.csxing.function.WebViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import testing.Screen;

/** A page's pictures: nativeMethod.openImage shows them full size ("i/n"), save puts the picture in DCIM/Camera; so does saveImg. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class PhotoBrowersFragmentTest {

    @Test
    public void viewsAPagesPicturesAndSavesThem() throws Exception {
        String userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        // Blue and red produce different bytes, so each saved file can be matched to the picture
        // it came from.
        byte[] png = png(Color.BLUE), png2 = png(Color.RED);
        String first = url(userId, png), second = url(userId, png2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("INTENT_DATA", AppConfig.pagesUrl + "news/newsdetail.html?newsId=1");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        // The counter shows 2/2 because the opened URL is the second of the two in the array.
        page.new JsBridge().openImage(second, new String[]{first, second});
        Screen.idle();
        assertTrue(Screen.visibleTexts(page).toString(), Screen.visibleTexts(page).contains("2/2"));
        page.findViewById(R.id.mTvSave).performClick();
        assertArrayEquals(png2, saved());

        // Back must close the viewer first; the check below confirms 2/2 has left the screen
        // before saveImg is tried on its own.
        page.onBackPressed();
        Screen.idle();
        assertFalse(Screen.visibleTexts(page).contains("2/2"));
        page.new JsBridge().saveImg(first);
        assertArrayEquals(png, saved());
    }

    private static String url(String userId, byte[] png) {
        // The picture URL is AppConfig.userPhotoUrl followed by the filefullname the store returns
        // for the upload.
        return AppConfig.userPhotoUrl + StandInServerApp.server.store().uploadPhoto(userId, "p.png", png).getAsJsonObject("dataObj").get("filefullname").getAsString();
    }

    /** Waits for the saved toast; the newest picture in DCIM/Camera, which is then removed. */
    private static byte[] saved() throws Exception {
        // Clearing earlier toasts makes the wait below react only to this save's toast, not to the
        // one from a previous save.
        ShadowToast.reset();
        SignedIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片已保存到DCIM/Camera", ShadowToast.getTextOfLatestToast());
        File[] files = new File(AppConfig.cameraDir).listFiles();
        assertEquals(1, files.length);
        byte[] bytes = Files.readAllBytes(files[0].toPath());
        files[0].delete();
        return bytes;
    }

    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
