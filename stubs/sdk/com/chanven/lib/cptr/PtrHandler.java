package com.chanven.lib.cptr;

import android.view.View;

/**
 * Stand-in for the pull-to-refresh library com.chanven.lib.cptr (CommonPullToRefresh), which is
 * not served by any repository here: what a {@link PtrFrameLayout} asks of the screen that uses
 * it.
 */
public interface PtrHandler {

    /** Whether the content may be pulled down now (it is scrolled to its top). */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** A pull past the threshold (or an automatic refresh) starts a refresh. */
    void onRefreshBegin(PtrFrameLayout frame);
}
