// Stand-in for Parceler's ParcelInjector (JitPack, not served), with the member names the checked-in
// *BundleInjector classes use: a = toBundle (fields into the bundle), b = toEntity (bundle into the fields).
package com.lzh.compiler.parceler;

import android.os.Bundle;

public interface ParcelInjector<T> {
    void a(T target, Bundle bundle);

    void b(T target, Bundle bundle);
}
