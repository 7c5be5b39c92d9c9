/*
 * Wraps a BleLockStrategy chosen at construction and forwards every interface call to it
 * unchanged, returning the strategy's Observable as-is, so connect, disconnect, read, write,
 * notification and connection-state behavior all come from that strategy. To change the behavior,
 * pass a different strategy; BleHelper adds no state or logic of its own.
 */
package com.syvoro.blelibrary.newble;

import com.syvoro.blelibrary.OnConnectionStateChangeListener;
import com.syvoro.blelibrary.newble.dto.ConnectRetTO;
import com.syvoro.blelibrary.newble.dto.ConnectTO;
import com.syvoro.blelibrary.newble.dto.DisconnectRetTO;
import com.syvoro.blelibrary.newble.dto.DisconnectTO;
import com.syvoro.blelibrary.newble.dto.ReadRetTO;
import com.syvoro.blelibrary.newble.dto.ReadTO;
import com.syvoro.blelibrary.newble.dto.WriteRetTO;
import com.syvoro.blelibrary.newble.dto.WriteTO;
import com.syvoro.blelibrary.newble.strategy.BleLockStrategy;

import io.reactivex.Observable;

public class BleHelper implements BleLockStrategy {
    private BleLockStrategy bleStrategy;

    /**
     * The strategy is not checked, so a null one makes the first forwarded call throw
     * NullPointerException.
     */
    public BleHelper(BleLockStrategy bleStrategy) {
        this.bleStrategy = bleStrategy;
    }

    @Override
    public Observable<ConnectRetTO> connect(ConnectTO connectTO) {
        return bleStrategy.connect(connectTO);
    }

    @Override
    public Observable<DisconnectRetTO> disconnect(DisconnectTO disconnectTO) {
        return bleStrategy.disconnect(disconnectTO);
    }

    @Override
    public Observable<ReadRetTO> read(ReadTO readTO) {
        return bleStrategy.read(readTO);
    }

    @Override
    public Observable<WriteRetTO> write(WriteTO writeTO) {
        return bleStrategy.write(writeTO);
    }

    /**
     * The listener is registered with the strategy only; BleHelper keeps no reference to it.
     */
    @Override
    public void setConnectionStateListener(OnConnectionStateChangeListener connectionStateChangeListener) {
        bleStrategy.setConnectionStateListener(connectionStateChangeListener);
    }

    @Override
    public Observable<ReadRetTO> observeRead(ReadTO readTO) {
        return bleStrategy.observeRead(readTO);
    }

    @Override
    public Observable<ReadRetTO> observeNotify(ReadTO readTO) {
        return bleStrategy.observeNotify(readTO);
    }
}
