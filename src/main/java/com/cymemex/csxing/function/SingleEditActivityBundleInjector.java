/*
 * Moves SingleEditActivity's two @Arg fields between the activity and a Bundle, under the keys
 * "mTitle" and "mContent". Method a first calls a on what Parceler.c returns for
 * SingleEditActivity, then hands both field values to the factory by key. Method b makes the
 * matching b call, then reads each key with the Type that CacheManager.a gives for that field. It
 * assigns the cast String only when the read result is non-null, so an absent key leaves the field
 * unchanged.
 */
package com.cymemex.csxing.function;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class SingleEditActivityBundleInjector implements ParcelInjector<SingleEditActivity>{
  @Override
  public void a(SingleEditActivity target, Bundle bundle) {
    Parceler.c(SingleEditActivity.class).a(target, bundle);
    BundleFactory factory = Parceler.a(bundle);
    factory.c(true);
    factory.f(null);
    factory.d("mTitle", target.mTitle);
    factory.f(null);
    factory.d("mContent", target.mContent);
  }

  @Override
  public void b(SingleEditActivity target, Bundle bundle) {
    Parceler.c(SingleEditActivity.class).b(target, bundle);
    BundleFactory factory = Parceler.a(bundle);
    factory.c(true);
    Type titleType = CacheManager.a("mTitle", SingleEditActivity.class);
    factory.f(null);
    Object res = factory.a("mTitle", titleType);
    if (res != null) {
      Utils.b(res);
      target.mTitle = (String) res;
    }
    Type contentType = CacheManager.a("mContent", SingleEditActivity.class);
    factory.f(null);
    Object contentRes = factory.a("mContent", contentType);
    if (contentRes != null) {
      Utils.b(contentRes);
      target.mContent = (String) contentRes;
    }
  }
}
