package com.cymemex.csxing.widget.pullableview;

/**
 * Content of a PullToRefreshLayout: tells whether it may be pulled down (refresh) or up (load more)
 * right now.
 */
public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
