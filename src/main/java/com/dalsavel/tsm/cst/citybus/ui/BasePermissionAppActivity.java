/*
 * Asks only for the runtime permissions that are not yet granted, and reacts to the reply with a
 * single toast if anything was refused.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限：requestPermission 只申请尚未获得的权限；被拒绝时提示。
 */
public abstract class BasePermissionAppActivity extends AppCompatActivity {

    public void requestPermission(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // When everything is already granted no request is made, so onRequestPermissionsResult is
        // not called for that request code.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Returns after the first refusal so at most one toast shows; an empty grantResults, as
        // when the request is interrupted, shows none.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "未获得所需权限，部分功能无法使用", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }
}
