/*
 * Walks MyProfileActivity's three edit rows in order and checks each change both on screen and on
 * the server. The name goes through SingleEditActivity, which is built from the intent the profile
 * started. Its result is handed back with receiveResult. Gender and birthday go through the
 * dialogs each row opens, confirmed with the positive button. Screen.idle runs between steps so
 * that each new dialog is the latest one.
 */
package com.cymemex.csxing.function;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cymemex.csxing.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import testing.Screen;

/** The profile page's rows: the name through the edit page (route with its result), gender and birthday through pickers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInServerApp.class)
public class MyProfileEditTest {

    @Test
    public void editsTheNameTheGenderAndTheBirthday() throws Exception {
        String userId = SignedIn.logIn(RuntimeEnvironment.getApplication());
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        TextView name = profile.findViewById(R.id.tv_name);

        profile.findViewById(R.id.layout_editName).performClick();
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        // The edit page is built from the very intent the profile started, so it gets that
        // intent's extras, such as the current name.
        SingleEditActivity edit = Robolectric.buildActivity(SingleEditActivity.class, started.intent).setup().get();
        EditText content = edit.findViewById(R.id.et_content);
        assertEquals(name.getText().toString(), content.getText().toString());
        content.setText("赵六");
        // A null view is passed, so the submit handler runs without a real click.
        edit.onForwardClick(null);
        SignedIn.await(edit::isFinishing);
        // Robolectric does not return results between activities itself, so the edit page's result
        // is delivered to the profile by hand.
        shadowOf(profile).receiveResult(started.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("赵六", name.getText().toString());
        assertEquals("赵六", user(userId).get("name").getAsString());

        // Lets the name update settle before the next row is tapped.
        Screen.idle();
        profile.findViewById(R.id.layout_editGender).performClick();
        AlertDialog gender = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) shadowOf(gender).getView()).setValue(1);
        gender.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView genderView = profile.findViewById(R.id.tv_gender);
        SignedIn.await(() -> "女".equals(genderView.getText().toString()));
        assertEquals(1, user(userId).get("sex").getAsInt());

        Screen.idle();
        profile.findViewById(R.id.layout_editDateOfBirth).performClick();
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so month 4 is May, and the date is expected as
        // "1990-05-12".
        birthday.updateDate(1990, 4, 12);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView birthView = profile.findViewById(R.id.tv_dateOfBirth);
        SignedIn.await(() -> "1990-05-12".equals(birthView.getText().toString()));
        assertEquals("1990-05-12", user(userId).get("birthday").getAsString());
    }

    private static JsonObject user(String userId) {
        return StandInServerApp.server.store().getUser(userId).getAsJsonObject("userObj");
    }
}
