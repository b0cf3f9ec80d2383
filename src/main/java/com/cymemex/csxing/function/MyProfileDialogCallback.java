/*
 * Holds a MyProfileActivity and acts on it: h() closes its dialog and tipDialog, while c() closes
 * the same two first and then runs a logout through LogoutHelper.
 */
package com.cymemex.csxing.function;

import com.hss01248.dialog.i.a_2;
import com.cymemex.csxing.util.LogoutHelper;

class MyProfileDialogCallback extends a_2 {

  final MyProfileActivity activity;

  MyProfileDialogCallback(MyProfileActivity activity) {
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
