package com.valrerel.framework.custom.xrecyclerview;

/**
 * Contract for a pull-to-refresh header. The STATE_ constants are the states it moves through.
 */
interface BaseRefreshHeader {

    /**
     * header refresh view visibleHeight
     */
    void onMove(float offSet);

    boolean releaseAction();

    /**
     * refresh complete
     */
    void refreshComplete();

    /**
     * default
     */
    int STATE_NORMAL = 0;

    /**
     * release to refresh
     */
    int STATE_RELEASE_TO_REFRESH = 1;

    /**
     * refreshing
     */
    int STATE_REFRESHING = 2;

    /**
     * refresh done
     */
    int STATE_DONE = 3;
}
