/*
 * Carries one order status number from the sender to any listener, which reads it back through
 * getStatus.
 */
package com.brisarex.gsspsong.event;

/**
 * 切换首页订单标签：状态 1、2、3 分别选中第 1、2、3 个标签
 */
public class OrderStatusEvent {
    private int status;

    public OrderStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
