/*
 * Holds one action string, set only in the constructor.
 */
package com.brisarex.gsspsong.event;

/**
 * 侧滑菜单事件，例如 "open" 打开侧滑菜单
 */
public class SlidingEvent {
    private String action;

    public SlidingEvent(String action) {
        this.action = action;
    }
}
