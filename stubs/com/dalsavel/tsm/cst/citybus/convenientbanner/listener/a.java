// Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo:convenientbanner, not served), repackaged.
package com.dalsavel.tsm.cst.citybus.convenientbanner.listener;

/**
 * 轮播页点击：a(position) 收到被点击页的序号。
 */
public interface a {
    void a(int position);
}
