// Stand-in for the Router library's ActionRouteRule (JitPack, not served), under the name RouterRuleCreator uses:
// the value type of the action-route table (the app declares no action routes).
package com.lzh.nonview.router.module;

public class a_2 extends d {
    public a_2(Class<?> actionClass) {
        super(actionClass);
    }
}
