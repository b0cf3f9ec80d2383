/*
 * Hands out one shared HandlerThread. getInstance does not start it, so the caller must call
 * start() before using its looper.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.HandlerThread;

/**
 * 轮询卡片的后台线程（单例）。quitLooper() 结束它之后，getInstance() 给出一个新的线程。
 */
public class CardListenThread extends HandlerThread {

    private static CardListenThread sInstance;

    private CardListenThread() {
        super("CardListenThread");
    }

    public static synchronized CardListenThread getInstance() {
        if (sInstance == null) {
            sInstance = new CardListenThread();
        }
        return sInstance;
    }

    public void quitLooper() {
        synchronized (CardListenThread.class) {
            // Clears the field only if it still points to this thread, so quitting an old thread
            // cannot drop a newer instance.
            if (sInstance == this) {
                sInstance = null;
            }
        }
        quit();
    }
}
