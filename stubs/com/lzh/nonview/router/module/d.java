// Stand-in for the Router library's RouteRule (JitPack, not served), under the name its caller (RouterRuleCreator)
// uses: the page class a route opens and the interceptors asked before it opens.
package com.lzh.nonview.router.module;

import com.lzh.nonview.router.interceptors.RouteInterceptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class d {
    private final Class<?> routeClass;
    private final List<Class<? extends RouteInterceptor>> interceptors = new ArrayList<>();

    protected d(Class<?> routeClass) {
        this.routeClass = routeClass;
    }

    /** addInterceptors: the interceptor classes asked, in order, before this route opens. */
    @SafeVarargs
    public final d e(Class<? extends RouteInterceptor>... classes) {
        interceptors.addAll(Arrays.asList(classes));
        return this;
    }

    public Class<?> getRouteClass() {
        return routeClass;
    }

    public List<Class<? extends RouteInterceptor>> getInterceptors() {
        return Collections.unmodifiableList(interceptors);
    }
}
