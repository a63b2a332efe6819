/*
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshLayout), which no
 * registry serves. Only the members the app calls through this type.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

public interface RefreshLayout {

    /** The layout itself, for posting work on its thread. */
    ViewGroup getLayout();

    /** Ends the running refresh and hides the header. */
    RefreshLayout finishRefresh();

    /** Ends the running load-more and hides the footer. */
    RefreshLayout finishLoadmore();

    /** Ends the running load-more; no further load-more until {@link #resetNoMoreData()}. */
    RefreshLayout finishLoadmoreWithNoMoreData();

    /** Allows load-more again after {@link #finishLoadmoreWithNoMoreData()}. */
    RefreshLayout resetNoMoreData();
}
