/*
 * Holds a GhActivity and acts on it: h() closes the activity's dialog and tipDialog, and c()
 * closes both and then logs the user out.
 */
package com.cymemex.csxing.function;

import com.hss01248.dialog.i.a_2;
import com.cymemex.csxing.util.LogoutHelper;

class GhDialogCallback extends a_2 {

  final GhActivity activity;

  GhDialogCallback(GhActivity activity) {
    this.activity = activity;
  }


  @Override
  public void h() {
    activity.dismissDialog();
    activity.tipDialog.dismiss();
  }

  @Override
  public void c() {
    activity.dismissDialog();
    activity.tipDialog.dismiss();
    new LogoutHelper(activity.context).logout();
  }

}
