/*
 * Event object carrying a single refresh flag, set at construction and changeable later through
 * setRefresh.
 */
package com.brisarex.gsspsong.event;

public class HeadChangeEvent {
    private boolean isRefresh;

    public HeadChangeEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }
}
