// Stand-in for hss01248 DialogUtil's StyledDialog (JitPack, not served), under the name the app's code uses:
// h(context) = init, c(view, gravity) = buildCustom, d(title, msg, listener) = buildIosAlert,
// b(title, cells, bottomText, columns, listener) = buildBottomSheetGv, a(items, bottomText, listener) =
// buildBottomItemDialog. Each returns a ConfigBean (h.c_2) whose x() builds and shows the dialog on the top
// activity (a_2).
package com.hss01248.dialog;

import android.content.Context;
import android.view.View;

import com.hss01248.dialog.h.c_2;

import java.util.List;

public final class d {
    private static Context appContext;

    private d() {
    }

    public static void h(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The context given to h(): used when no activity is open. */
    public static Context getAppContext() {
        return appContext;
    }

    public static c_2 c(View view, int gravity) {
        c_2 bean = new c_2(c_2.TYPE_CUSTOM);
        bean.customView = view;
        bean.gravity = gravity;
        return bean;
    }

    public static c_2 d(CharSequence title, CharSequence msg, com.hss01248.dialog.i.a_2 listener) {
        c_2 bean = new c_2(c_2.TYPE_ALERT);
        bean.title = title;
        bean.msg = msg;
        bean.listener = listener;
        return bean;
    }

    public static c_2 b(CharSequence title, List<com.hss01248.dialog.f.a_2> cells, CharSequence bottomText, int columns,
                        com.hss01248.dialog.i.b_2 listener) {
        c_2 bean = new c_2(c_2.TYPE_GRID);
        bean.title = title;
        bean.cells = cells;
        bean.bottomText = bottomText;
        bean.columns = columns;
        bean.itemListener = listener;
        return bean;
    }

    public static c_2 a(List<? extends CharSequence> items, CharSequence bottomText, com.hss01248.dialog.i.b_2 listener) {
        c_2 bean = new c_2(c_2.TYPE_ITEMS);
        bean.items = items;
        bean.bottomText = bottomText;
        bean.itemListener = listener;
        return bean;
    }
}
