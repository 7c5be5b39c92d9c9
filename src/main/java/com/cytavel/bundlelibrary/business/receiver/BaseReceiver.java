package com.cytavel.bundlelibrary.business.receiver;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import com.cytavel.bundlelibrary.util.BroadcastUtils;

/**
 * Base of the app's broadcast receivers.
 */
public abstract class BaseReceiver extends BroadcastReceiver {

    /**
     * A filter for the long-connection (TCP) messages that the socket kit broadcasts.
     */
    public static IntentFilter initTcpFilter() {
        return new IntentFilter(BroadcastUtils.ACTION_TCP_NOTIFY);
    }
}
