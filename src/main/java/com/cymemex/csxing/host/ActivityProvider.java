/*
 * Lets a component ask its host for the Activity it runs in.
 */
package com.cymemex.csxing.host;

import android.app.Activity;

/**
 * 提供宿主 Activity
 */
public interface ActivityProvider {
    Activity getActivity();
}
