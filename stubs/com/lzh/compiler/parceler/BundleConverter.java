// Stand-in for Parceler's converter type (JitPack, not served): turns a value a Bundle can't hold into one it can
// (convertToBundle) and back to the field's type (convertToEntity).
package com.lzh.compiler.parceler;

import java.lang.reflect.Type;

public interface BundleConverter {
    Object convertToEntity(Object data, Type type);

    Object convertToBundle(Object data);
}
