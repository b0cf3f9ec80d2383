// Stand-in for hss01248 DialogUtil's MyDialogListener (JitPack, not served), under the name the app's code uses:
// c() = the first button (first text of ConfigBean.s), h() = the second button.
package com.hss01248.dialog.i;

public abstract class a_2 {
    public abstract void c();

    public abstract void h();
}
