/*
 * Holds a MainActivity and acts on it: h() closes its dialog and tipDialog, while c() closes the
 * same two and then runs a logout with the activity's context.
 */
package com.cymemex.csxing.function;

import com.hss01248.dialog.i.a_2;
import com.cymemex.csxing.util.LogoutHelper;

class MainDialogCallback extends a_2 {

  final MainActivity activity;

  MainDialogCallback(MainActivity activity) {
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
