/*
 * Contract that both lock transports in this package follow: each operation returns an Observable
 * of a result object, observeRead and observeNotify expose incoming data, and one listener
 * receives connection state changes.
 */
package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.OnConnectionStateChangeListener;
import com.syvoro.blelibrary.newble.dto.ConnectRetTO;
import com.syvoro.blelibrary.newble.dto.ConnectTO;
import com.syvoro.blelibrary.newble.dto.DisconnectRetTO;
import com.syvoro.blelibrary.newble.dto.DisconnectTO;
import com.syvoro.blelibrary.newble.dto.ReadRetTO;
import com.syvoro.blelibrary.newble.dto.ReadTO;
import com.syvoro.blelibrary.newble.dto.WriteRetTO;
import com.syvoro.blelibrary.newble.dto.WriteTO;

import io.reactivex.Observable;

public interface BleLockStrategy {

    Observable<ConnectRetTO> connect(ConnectTO to);

    Observable<DisconnectRetTO> disconnect(DisconnectTO to);

    Observable<ReadRetTO> read(ReadTO to);

    Observable<WriteRetTO> write(WriteTO to);

    void setConnectionStateListener(OnConnectionStateChangeListener listener);

    Observable<ReadRetTO> observeRead(ReadTO to);

    Observable<ReadRetTO> observeNotify(ReadTO to);
}
