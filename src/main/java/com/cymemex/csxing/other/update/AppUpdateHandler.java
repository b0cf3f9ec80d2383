package com.cymemex.csxing.other.update;

import android.app.Activity;
import android.app.Dialog;

import com.cymemex.csxing.util.AppPreferences;

import update.plugin.library.core.base.BaseUpdateCreator;
import update.plugin.library.core.model.UpdateInfo;

/**
 * The app's update panel: notes that a newer version exists (pref ISUPDATE = 1, which SettingActivity
 * shows as the "new" badge) and offers it; the panel is closed only through its buttons.
 */
public class AppUpdateHandler extends BaseUpdateCreator {

    @Override
    public Dialog create(UpdateInfo update, Activity activity) {
        AppPreferences.getInstance(activity).saveInt("ISUPDATE", 1);
        Dialog dialog = super.create(update, activity);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
