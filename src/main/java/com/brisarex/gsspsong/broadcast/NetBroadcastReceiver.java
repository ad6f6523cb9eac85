/*
 * Turns each connectivity broadcast into a callback on the listener given to setNetEvent. It
 * reports 1 when the system has an active network that is available, and 0 when it does not. With
 * no listener set, it only logs.
 */
package com.brisarex.gsspsong.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.brisarex.gsspsong.MyApplication;

public class NetBroadcastReceiver extends BroadcastReceiver {

    private NetEvent netEvent;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Uses the application-wide context rather than the context argument, so
        // MyApplication.context has to be set before any broadcast arrives.
        ConnectivityManager manager = (ConnectivityManager) MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network != null && network.isAvailable()) {
            if(netEvent != null){
                netEvent.onNetChange(1);
                Log.e(NetBroadcastReceiver.class.getSimpleName(),"当前网络正常");
            }else {
                Log.e(NetBroadcastReceiver.class.getSimpleName(),"null");
            }
        } else {
            if(netEvent != null){
                netEvent.onNetChange(0);
                Log.e(NetBroadcastReceiver.class.getSimpleName(),"当前网络处于断网");
            }else {
                Log.e(NetBroadcastReceiver.class.getSimpleName(),"null");
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops callbacks and leaves only the log output.
     */
    public void setNetEvent(NetEvent event){
        this.netEvent = event;
    }
}
