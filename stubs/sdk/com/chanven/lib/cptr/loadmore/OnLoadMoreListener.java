package com.chanven.lib.cptr.loadmore;

/**
 * Stand-in for the pull-to-refresh library com.chanven.lib.cptr: told when the list has reached
 * its end (or its footer is tapped) while loading more is enabled.
 */
public interface OnLoadMoreListener {

    void loadMore();
}
