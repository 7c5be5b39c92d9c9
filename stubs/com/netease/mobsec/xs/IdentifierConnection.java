// Stand-in for the NetEase mobsec SDK's IdentifierConnection (not served): a service connection that
// hands the bound service's binder to the thread waiting in getBinder, for at most the given time.
package com.netease.mobsec.xs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class IdentifierConnection implements ServiceConnection {
    public final long timeoutMillis;
    public final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);

    public IdentifierConnection(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binders.offer(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    public IBinder getBinder() throws InterruptedException, TimeoutException {
        IBinder binder = binders.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        if (binder == null) {
            throw new TimeoutException();
        }
        return binder;
    }
}
