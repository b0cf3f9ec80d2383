// Stand-in for hss01248 DialogUtil's MyItemDialogListener (JitPack, not served), under the name the app's code
// uses: b(text, position) = an item of a bottom sheet / item dialog was chosen.
package com.hss01248.dialog.i;

public abstract class b_2 {
    public abstract void b(CharSequence text, int position);
}
