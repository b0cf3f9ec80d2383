// Stand-in for EasyAndroid's EasyPermissions (JitPack, not served), with the member names the app's code uses:
// g(permissions...) = create, f(callback) = callback (Kotlin (Boolean) -> Unit, true when all are granted),
// h(activity) = request. Permissions already held answer at once; the others are asked for through a headless
// fragment that receives the answer.
package com.haoge.easyandroid.easy;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EasyPermissions {
    private static final String FRAGMENT_TAG = "EasyPermissions";
    private static final int REQUEST_CODE = 0x6E50;

    private final String[] permissions;
    private Function1<? super Boolean, Unit> callback;

    private EasyPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    /** create. */
    public static EasyPermissions g(String... permissions) {
        return new EasyPermissions(permissions);
    }

    /** callback. */
    public EasyPermissions f(Function1<? super Boolean, Unit> callback) {
        this.callback = callback;
        return this;
    }

    /** request. */
    public void h(Activity activity) {
        List<String> missing = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            answer(true);
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.owner = this;
        fragment.requested = missing.toArray(new String[0]);
        manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    private void answer(boolean granted) {
        if (callback != null) {
            callback.invoke(granted);
        }
    }

    /** Asks for the permissions once it is attached and hands the answer back. */
    public static class RequestFragment extends Fragment {
        EasyPermissions owner;
        String[] requested;

        @Override
        public void onStart() {
            super.onStart();
            if (requested != null && Build.VERSION.SDK_INT >= 23) {
                requestPermissions(requested, REQUEST_CODE);
                requested = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (owner != null) {
                owner.answer(granted);
            }
        }
    }
}
