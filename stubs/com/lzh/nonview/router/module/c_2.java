// Stand-in for the Router library's RouteCreator (JitPack, not served), under the name RouterRuleCreator uses:
// the route tables a module hands to RouterConfiguration.addRouteCreator.
package com.lzh.nonview.router.module;

import java.util.Map;

public interface c_2 {
    /** Creator routes (uri to creator object). */
    Map<String, Object> a();

    /** Activity routes: uri (scheme://host/path) to the rule naming the activity. */
    Map<String, b_2> b();

    /** Action routes. */
    Map<String, a_2> c();
}
