// Stand-in for hss01248 DialogUtil's BottomSheetBean (JitPack, not served), under the name WebViewActivity uses:
// one cell of a grid bottom sheet (icon, text).
package com.hss01248.dialog.f;

public class a_2 {
    public final int icon;
    public final String text;

    public a_2(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}
