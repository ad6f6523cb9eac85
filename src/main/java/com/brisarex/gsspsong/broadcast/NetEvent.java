/*
 * Callback for connectivity changes: netStatus is 1 when a network is available and 0 when it is
 * not.
 */
package com.brisarex.gsspsong.broadcast;

public interface NetEvent {

    void onNetChange(int netStatus);

}
