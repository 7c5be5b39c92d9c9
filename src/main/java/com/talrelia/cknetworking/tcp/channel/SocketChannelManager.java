package com.talrelia.cknetworking.tcp.channel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.protocol.HeartbeatProtocol;
import com.talrelia.cknetworking.protocol.Protocol;
import com.talrelia.cknetworking.tcp.heartbeat.HeartbeatManager;
import com.talrelia.cknetworking.tcp.heartbeat.LifecycleHeartbeatTask;
import com.talrelia.cknetworking.tcp.register.ChannelRegister;

import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The app's long connection: one java.nio SocketChannel to the TCP server, framed as
 * {@link Protocol} says. A reader thread takes each frame in; an answer goes to the request that
 * waits for its seq, anything else to the listeners of its code and, unless it is a heartbeat, to
 * the app as the broadcast {@link #ACTION_TCP_NOTIFY} (under the receiver permission of
 * ConnectionInfo). Once connected the channel registers the user (ChannelRegister), and after a
 * registration the HeartbeatManager keeps it alive. A lost channel is opened again after a delay
 * that doubles up to {@link #MAX_RECONNECT_DELAY_MS}, until {@link #close()}.
 */
public class SocketChannelManager {

    public static final String ACTION_TCP_NOTIFY = "com.talrelia.cksocketkit.socketmanager.action_tcp_notify";
    public static final String EXTRA_NOTIFY_CODE = "com.talrelia.cksocketkit.socketmanager.notifyCode";
    public static final String EXTRA_NOTIFY_BODY = "com.talrelia.cksocketkit.socketmanager.notifyBody";

    /** Answer codes of {@link ResponseCallback#onFailure}: the channel is closed, or no answer came in time. */
    public static final int ERROR_CLOSED = -1;
    public static final int ERROR_TIMEOUT = -2;

    static final long MIN_RECONNECT_DELAY_MS = 1000L;
    static final long MAX_RECONNECT_DELAY_MS = 32000L;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int MAX_FRAME_BYTES = 4 * 1024 * 1024;
    private static final String TAG = "SocketChannelManager";

    /** Told of every frame with the code it was added for. */
    public interface DataReceiveListener {
        void onReceive(Protocol protocol);
    }

    /** Told of the answer to one request. */
    public interface ResponseCallback {
        void onResponse(Protocol answer);

        void onFailure(int code, String msg);
    }

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "cknetworking-tcp");
        thread.setDaemon(true);
        return thread;
    });
    private final ChannelRegister channelRegister = new ChannelRegister(this);
    private final HeartbeatManager heartbeatManager = new HeartbeatManager(this);
    private final Map<String, List<DataReceiveListener>> listeners = new ConcurrentHashMap<>();
    private final Map<String, ResponseCallback> pending = new ConcurrentHashMap<>();
    private final Object writeLock = new Object();

    private Context context;
    private volatile SocketChannel channel;
    private volatile boolean wanted;
    private String host;
    private int port;
    private long reconnectDelay = MIN_RECONNECT_DELAY_MS;
    private long requestTimeoutMillis = 10000L;

    /** Keeps the application context for the broadcasts and follows its activities for the heartbeat. */
    public synchronized void attach(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        if (this.context instanceof Application) {
            LifecycleHeartbeatTask task = new LifecycleHeartbeatTask(this, heartbeatManager, channelRegister);
            heartbeatManager.setLifecycle(task);
            ((Application) this.context).registerActivityLifecycleCallbacks(task);
        }
    }

    /** Opens the channel to host:port, in place of any open one. */
    public synchronized void connect(String host, int port) {
        this.host = host;
        this.port = port;
        this.wanted = true;
        this.reconnectDelay = MIN_RECONNECT_DELAY_MS;
        SocketChannel old = channel;
        if (old != null) {
            lost(old, "reconnect to " + host + ":" + port);
        }
        executor.execute(this::open);
    }

    /** True while a channel is connected. */
    public boolean isOpen() {
        SocketChannel current = channel;
        return current != null && current.isOpen() && current.isConnected();
    }

    public boolean isConnectedTo(String host, int port) {
        return isOpen() && TextUtils.equals(this.host, host) && this.port == port;
    }

    public ChannelRegister getChannelRegister() {
        return channelRegister;
    }

    public HeartbeatManager getHeartbeatManager() {
        return heartbeatManager;
    }

    /** The channel's own thread, which the register and heartbeat run on. */
    public ScheduledExecutorService getExecutor() {
        return executor;
    }

    public void setRequestTimeoutMillis(long requestTimeoutMillis) {
        this.requestTimeoutMillis = requestTimeoutMillis;
    }

    public void addDataReceiveListener(String code, DataReceiveListener listener) {
        listeners.computeIfAbsent(code, key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeDataReceiveListener(String code, DataReceiveListener listener) {
        List<DataReceiveListener> list = listeners.get(code);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Sends a frame. With a callback, the frame's answer (the frame with its seq) or a failure
     * goes to it; a request that gets no answer within the request timeout fails with
     * {@link #ERROR_TIMEOUT}.
     */
    public void send(Protocol protocol, ResponseCallback callback) {
        if (callback != null) {
            pending.put(protocol.getSeq(), callback);
            executor.schedule(() -> fail(protocol.getSeq(), ERROR_TIMEOUT, "no answer to " + protocol.getCode()),
                    requestTimeoutMillis, TimeUnit.MILLISECONDS);
        }
        executor.execute(() -> write(protocol));
    }

    /** Drops the channel and opens it again (the heartbeat calls this when the server went quiet). */
    public void reconnect() {
        SocketChannel current = channel;
        if (current != null) {
            lost(current, "reconnect");
        } else if (wanted) {
            executor.execute(this::open);
        }
    }

    /** Closes the channel for good: no reconnect until the next {@link #connect}. */
    public synchronized void close() {
        wanted = false;
        SocketChannel current = channel;
        if (current != null) {
            lost(current, "closed");
        }
    }

    private void open() {
        String targetHost;
        int targetPort;
        synchronized (this) {
            if (!wanted || isOpen()) {
                return;
            }
            targetHost = host;
            targetPort = port;
        }
        SocketChannel opened = null;
        try {
            opened = SocketChannel.open();
            opened.socket().connect(new InetSocketAddress(targetHost, targetPort), CONNECT_TIMEOUT_MS);
            opened.socket().setTcpNoDelay(true);
        } catch (IOException e) {
            Logger.e(TAG, "connect " + targetHost + ":" + targetPort + " failed: " + e);
            closeQuietly(opened);
            scheduleReconnect();
            return;
        }
        synchronized (this) {
            if (!wanted) {
                closeQuietly(opened);
                return;
            }
            channel = opened;
            reconnectDelay = MIN_RECONNECT_DELAY_MS;
        }
        Logger.i(TAG, "connected to " + targetHost + ":" + targetPort);
        SocketChannel reading = opened;
        Thread reader = new Thread(() -> read(reading), "cknetworking-reader");
        reader.setDaemon(true);
        reader.start();
        channelRegister.register();
    }

    private void read(SocketChannel from) {
        ByteBuffer header = ByteBuffer.allocate(4);
        try {
            while (true) {
                header.clear();
                readFully(from, header);
                int length = header.getInt(0);
                if (length < 0 || length > MAX_FRAME_BYTES) {
                    throw new IOException("bad frame length " + length);
                }
                ByteBuffer frame = ByteBuffer.allocate(length);
                readFully(from, frame);
                Protocol protocol;
                try {
                    protocol = Protocol.parse(new String(frame.array(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    Logger.e(TAG, "dropped a frame that is no protocol: " + e);
                    continue;
                }
                dispatch(protocol);
            }
        } catch (IOException e) {
            lost(from, e.toString());
        }
    }

    private static void readFully(SocketChannel from, ByteBuffer buffer) throws IOException {
        while (buffer.hasRemaining()) {
            if (from.read(buffer) < 0) {
                throw new EOFException("closed by the server");
            }
        }
    }

    private void dispatch(Protocol protocol) {
        heartbeatManager.onReceive();
        ResponseCallback callback = protocol.getSeq() == null ? null : pending.remove(protocol.getSeq());
        if (callback != null) {
            callback.onResponse(protocol);
            return;
        }
        List<DataReceiveListener> list = listeners.get(protocol.getCode());
        if (list != null) {
            for (DataReceiveListener listener : list) {
                try {
                    listener.onReceive(protocol);
                } catch (RuntimeException e) {
                    Logger.e(TAG, "listener of " + protocol.getCode() + " failed: " + e);
                }
            }
        }
        if (!(protocol instanceof HeartbeatProtocol)) {
            notifyApp(protocol);
        }
    }

    private void notifyApp(Protocol protocol) {
        Context app = context;
        if (app == null) {
            return;
        }
        Intent intent = new Intent(ACTION_TCP_NOTIFY);
        intent.setPackage(app.getPackageName());
        intent.putExtra(EXTRA_NOTIFY_CODE, protocol.getCode());
        intent.putExtra(EXTRA_NOTIFY_BODY, protocol.getBody());
        String permission = ConnectionInfo.getInstance().getTcpReceiverPermission();
        app.sendBroadcast(intent, TextUtils.isEmpty(permission) ? null : permission);
    }

    private void write(Protocol protocol) {
        SocketChannel current = channel;
        if (current == null) {
            fail(protocol.getSeq(), ERROR_CLOSED, "channel is not open");
            return;
        }
        byte[] json = protocol.toJson().getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(4 + json.length);
        frame.putInt(json.length).put(json).flip();
        try {
            synchronized (writeLock) {
                while (frame.hasRemaining()) {
                    current.write(frame);
                }
            }
        } catch (IOException e) {
            fail(protocol.getSeq(), ERROR_CLOSED, e.toString());
            lost(current, e.toString());
        }
    }

    private void fail(String seq, int code, String msg) {
        ResponseCallback callback = seq == null ? null : pending.remove(seq);
        if (callback != null) {
            callback.onFailure(code, msg);
        }
    }

    /** Forgets a channel that is gone: its waiting requests fail, and it is opened again if wanted. */
    private void lost(SocketChannel which, String why) {
        synchronized (this) {
            if (channel != which) {
                closeQuietly(which);
                return;
            }
            channel = null;
        }
        closeQuietly(which);
        Logger.i(TAG, "channel lost: " + why);
        heartbeatManager.stop();
        channelRegister.reset();
        for (String seq : pending.keySet()) {
            fail(seq, ERROR_CLOSED, why);
        }
        if (wanted) {
            scheduleReconnect();
        }
    }

    private synchronized void scheduleReconnect() {
        if (!wanted) {
            return;
        }
        long delay = reconnectDelay;
        reconnectDelay = Math.min(reconnectDelay * 2, MAX_RECONNECT_DELAY_MS);
        executor.schedule(this::open, delay, TimeUnit.MILLISECONDS);
    }

    private static void closeQuietly(SocketChannel which) {
        if (which == null) {
            return;
        }
        try {
            which.close();
        } catch (IOException ignored) {
            // already gone
        }
    }
}
