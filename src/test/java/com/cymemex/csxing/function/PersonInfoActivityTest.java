/*
 * Checks that PersonInfoActivity shows the name, remark and photo the server holds for the
 * signed-in user. The test writes a name and remark through updateUser and uploads a blue 40×40
 * PNG before the activity is built. The page therefore has to load all of it from the server. The
 * wait ends only when both the name and the decoded photo are shown. centre reads the middle pixel
 * of the shown image.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymemex.csxing.R;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The profile page shows what the stand-in server holds for the user, its photo too on a fresh install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo's pixels are decoded
public class PersonInfoActivityTest {

    @Test
    public void showsTheNameRemarkAndPhotoTheServerHolds() throws Exception {
        String userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        JsonObject update = new JsonObject();
        update.addProperty("userId", userId);
        update.addProperty("userName", "李四");
        update.addProperty("remark", "每天坐1路");
        // Written directly to the server's store, so the page can only learn these values by
        // asking the server.
        StandInServerApp.server.store().updateUser(update);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The photo is stored before the activity exists, so the page has to fetch it.
        StandInServerApp.server.store().uploadPhoto(userId, "head.png", png.toByteArray());

        PersonInfoActivity activity = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        TextView name = activity.findViewById(R.id.tv_name);
        ImageView head = activity.findViewById(R.id.iv_head);
        // Polls until the name is shown and the image's centre pixel is blue, because text and
        // picture may arrive separately.
        SignedIn.await(() -> "李四".equals(name.getText().toString()) && centre(head.getDrawable()) == Color.BLUE);
        assertEquals("李四", name.getText().toString());
        assertEquals("每天坐1路", ((TextView) activity.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals(Color.BLUE, centre(head.getDrawable()));
    }

    private static int centre(Drawable shown) {
        // Returns 0 for a drawable that is not a BitmapDrawable, such as null, and 0 never equals
        // Color.BLUE.
        if (!(shown instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // Samples the middle pixel; for a 40×40 bitmap that is (20, 20).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
