/*
 * Supplies the route tables that the router library reads through the c_2 interface. a() and c()
 * return fresh empty maps, while b() builds a new HashMap on every call, keyed by cymemex page
 * URIs. Each value is a b_2 built from the target activity class.
 */
package com.cymemex.studio;

import com.lzh.nonview.router.module.b_2;
import com.lzh.nonview.router.module.c_2;
import com.lzh.nonview.router.module.d;
import com.cymemex.csxing.router.interceptor.LoginInterceptor;
import com.cymemex.csxing.function.ChangePwdActivity;
import com.cymemex.csxing.function.EditFunctionActivity;
import com.cymemex.csxing.function.GhActivity;
import com.cymemex.csxing.function.LoginActivity;
import com.cymemex.csxing.function.MainActivity;
import com.cymemex.csxing.function.MsgActivity;
import com.cymemex.csxing.function.MyCollectionActivity;
import com.cymemex.csxing.function.MyProfileActivity;
import com.cymemex.csxing.function.PersonInfoActivity;
import com.cymemex.csxing.function.SettingActivity;
import com.cymemex.csxing.function.SingleEditActivity;
import com.cymemex.csxing.function.UserDeleteActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Router 通过该类生成的路由表, 用 String uri 找到 Activity
 * Generated router rule table, maps String uri to Activity route rules
 */
public class RouterRuleCreator implements c_2 {

    @Override
    public Map<String, Object> a() {
        return new HashMap<>();
    }

    @Override
    public Map<String, b_2> b() {
        // Keys must be unique, because a repeated put would silently replace the earlier rule for
        // that URI.
        Map<String, b_2> map = new HashMap<>();

        map.put("cymemex://page/pwdreset", new b_2(ChangePwdActivity.class));

        // The value is held as type d so that e can be called with LoginInterceptor.class, then
        // cast back to b_2 on insert. The same variable is reused for the info page below.
        d tmp = new b_2(EditFunctionActivity.class);
        tmp.e(LoginInterceptor.class);
        map.put("cymemex://page/editfunction", (b_2) tmp);

        map.put("cymemex://page/gh", new b_2(GhActivity.class));

        map.put("cymemex://page/login", new b_2(LoginActivity.class));

        map.put("cymemex://page/main", new b_2(MainActivity.class));

        map.put("cymemex://page/msg", new b_2(MsgActivity.class));

        map.put("cymemex://page/mycollection", new b_2(MyCollectionActivity.class));

        map.put("cymemex://page/profile", new b_2(MyProfileActivity.class));

        tmp = new b_2(PersonInfoActivity.class);
        tmp.e(LoginInterceptor.class);
        map.put("cymemex://page/info", (b_2) tmp);

        map.put("cymemex://page/setting", new b_2(SettingActivity.class));

        // Unlike the other keys, this path has two segments after page, so callers must use the
        // full single/edit form.
        map.put("cymemex://page/single/edit", new b_2(SingleEditActivity.class));

        map.put("cymemex://page/userdelete", new b_2(UserDeleteActivity.class));

        return map;
    }

    @Override
    public Map<String, com.lzh.nonview.router.module.a_2> c() {
        return new HashMap<>();
    }

}
