/*
 * Each timer run builds a new HeartbeatUtil and starts a heartbeat with the SDK instance's
 * context.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import com.zalbetro.sdk.juefengsdk.JFSDK;

import java.util.TimerTask;

public class HeartbeatTask extends TimerTask {

    @Override
    public void run() {
        HeartbeatUtil heartbeatUtil = new HeartbeatUtil();
        heartbeatUtil.startHeartbeat(JFSDK.getInstance().getContext());
    }
}
