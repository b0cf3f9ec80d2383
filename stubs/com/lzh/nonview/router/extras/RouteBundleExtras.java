// Stand-in for the Router library's RouteBundleExtras (JitPack, not served): what a route carries besides its uri
// (extra values, animation, result callback). Parcelable, so an interceptor can hand it to a page
// (e.g. the login page) that later resumes the route with PageRouter.resume(uri, extras); the result callback stays
// in this process only.
package com.lzh.nonview.router.extras;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import router.lib.page.nav.callback.ActivityResultCallback;

public class RouteBundleExtras implements Parcelable {
    private Bundle extras = new Bundle();
    private int inAnimation;
    private int outAnimation;
    private transient ActivityResultCallback callback;

    public RouteBundleExtras() {
    }

    protected RouteBundleExtras(Parcel in) {
        extras = in.readBundle(getClass().getClassLoader());
        inAnimation = in.readInt();
        outAnimation = in.readInt();
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getInAnimation() {
        return inAnimation;
    }

    public int getOutAnimation() {
        return outAnimation;
    }

    public void setAnimation(int in, int out) {
        this.inAnimation = in;
        this.outAnimation = out;
    }

    public ActivityResultCallback getCallback() {
        return callback;
    }

    public void setCallback(ActivityResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(extras);
        dest.writeInt(inAnimation);
        dest.writeInt(outAnimation);
    }

    public static final Creator<RouteBundleExtras> CREATOR = new Creator<RouteBundleExtras>() {
        @Override
        public RouteBundleExtras createFromParcel(Parcel in) {
            return new RouteBundleExtras(in);
        }

        @Override
        public RouteBundleExtras[] newArray(int size) {
            return new RouteBundleExtras[size];
        }
    };
}
