package com.talrelia.cknetworking.tcp.heartbeat;

import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.protocol.HeartbeatProtocol;
import com.talrelia.cknetworking.tcp.channel.SocketChannelManager;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Keeps a registered channel alive: sends a {@link HeartbeatProtocol} at once and then every
 * interval (shorter while the app is in the foreground, as LifecycleHeartbeatTask tells). Any
 * frame from the server counts as a sign of life; with none for two intervals the channel is
 * taken as dead and opened again.
 */
public class HeartbeatManager {

    private static final String TAG = "HeartbeatManager";

    private final SocketChannelManager manager;
    private LifecycleHeartbeatTask lifecycle;
    private long foregroundInterval = 30000L;
    private long backgroundInterval = 120000L;
    private ScheduledFuture<?> next;
    private volatile long lastReceived;

    public HeartbeatManager(SocketChannelManager manager) {
        this.manager = manager;
    }

    public void setLifecycle(LifecycleHeartbeatTask lifecycle) {
        this.lifecycle = lifecycle;
    }

    public void setIntervals(long foregroundMillis, long backgroundMillis) {
        this.foregroundInterval = foregroundMillis;
        this.backgroundInterval = backgroundMillis;
    }

    public synchronized void start() {
        stop();
        lastReceived = System.currentTimeMillis();
        next = manager.getExecutor().schedule(this::beat, 0, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (next != null) {
            next.cancel(false);
            next = null;
        }
    }

    /** A frame came in. */
    public void onReceive() {
        lastReceived = System.currentTimeMillis();
    }

    private long interval() {
        LifecycleHeartbeatTask task = lifecycle;
        return task == null || task.getForeground() ? foregroundInterval : backgroundInterval;
    }

    private void beat() {
        if (!manager.isOpen()) {
            return;
        }
        long interval = interval();
        if (System.currentTimeMillis() - lastReceived > 2 * interval) {
            Logger.e(TAG, "no answer for " + (System.currentTimeMillis() - lastReceived) + " ms, reconnecting");
            manager.reconnect();
            return;
        }
        manager.send(new HeartbeatProtocol(), null);
        synchronized (this) {
            if (next == null) {
                return;
            }
            next = manager.getExecutor().schedule(this::beat, interval, TimeUnit.MILLISECONDS);
        }
    }
}
