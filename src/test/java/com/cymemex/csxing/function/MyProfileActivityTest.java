/*
 * Checks that a photo picked in MyProfileActivity ends up on the server. The test logs in and
 * writes a small PNG to the cache directory. It hands the file to the activity as a picker result,
 * then polls the preferences until the photo path the upload returned is stored. That path must
 * match the server's userFilePath, and the server must hold a photo under it.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.cymemex.csxing.util.AppPreferences;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.api.ApiServer;

/** A picked photo is uploaded (multipart) to the stand-in server and becomes the user's photo there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start's graphics mode, in which ImageCompressor decodes the photo
public class MyProfileActivityTest {
    private final ApiServer server = StandInServerApp.server;

    @Test
    public void uploadsThePickedPhoto() throws Exception {
        String userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        // A 40×40 solid blue PNG in the cache directory serves as the picked photo.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MyProfileActivity activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        ArrayList<String> photos = new ArrayList<>();
        photos.add(picked.getAbsolutePath());
        // The picker's result is delivered by a direct call, with request code 233 and the file's
        // path under PhotoPicker.KEY_SELECTED_PHOTOS.
        activity.onActivityResult(233, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        AppPreferences preferences = AppPreferences.getInstance(activity);
        // The path is stored under a key prefixed by the account once the upload has been
        // answered; until then the value is empty and the wait keeps polling.
        SignedIn.await(() -> preferences.getString(SignedIn.ACCOUNT + "userphoto").length() > 0);

        String stored = preferences.getString(SignedIn.ACCOUNT + "userphoto");
        JsonObject user = server.store().getUser(userId).getAsJsonObject("userObj");
        // The path kept on the device must equal the one the server records for the user.
        assertEquals(stored, user.get("userFilePath").getAsString());
        // The server must hold a photo under that path.
        assertNotNull(server.store().photo(stored));
    }
}
