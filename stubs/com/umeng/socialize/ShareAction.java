// Stand-in for umeng share's ShareAction (umeng share SDK, not served; the share service is not rebuilt).
// open(config) shows a share board (a list of the display platforms and the added buttons) and hands the choice
// to the board listener; share() answers through the UMShareListener on the main thread: onStart, then onError
// "not installed" when the platform's app is missing, else onCancel (nothing is sent from here).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SnsPlatform> board = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMWeb media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA media : platforms) {
            SnsPlatform sns = new SnsPlatform();
            sns.mPlatform = media;
            sns.mKeyword = media.getName();
            sns.mShowWord = media.name();
            board.add(sns);
        }
        return this;
    }

    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform sns = new SnsPlatform();
        sns.mShowWord = showWord;
        sns.mKeyword = keyword;
        sns.mIcon = icon;
        sns.mGrayIcon = grayIcon;
        board.add(sns);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        CharSequence[] labels = new CharSequence[board.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(board.get(i).mShowWord);
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, (dialog, which) -> {
                    SnsPlatform sns = board.get(which);
                    if (boardListener != null) {
                        boardListener.onclick(sns, sns.mPlatform);
                    } else if (sns.mPlatform != null) {
                        setPlatform(sns.mPlatform).share();
                    }
                })
                .show();
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (platform == null || media == null) {
            throw new IllegalStateException("share needs a platform and a media");
        }
        UMShareListener listener = callback;
        SHARE_MEDIA target = platform;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            listener.onStart(target);
            if (!UMShareAPI.isInstalled(activity, target)) {
                listener.onError(target, new IllegalStateException(target + " app not installed"));
            } else {
                listener.onCancel(target);
            }
        });
    }

    /** A show word may name a string resource of the app; else it is shown as it is. */
    private CharSequence label(String word) {
        int id = activity.getResources().getIdentifier(word, "string", activity.getPackageName());
        return id != 0 ? activity.getString(id) : word;
    }
}
