// Stand-in for ConvenientBanner's CBViewHolderCreator (com.bigkoo:convenientbanner, not served), repackaged.
package com.dalsavel.tsm.cst.citybus.convenientbanner.a;

/**
 * 轮播页的生成器：a() 返回一个新的页面 holder（{@link NetworkImageHolderView}）。
 */
public interface b {
    Object a();
}
