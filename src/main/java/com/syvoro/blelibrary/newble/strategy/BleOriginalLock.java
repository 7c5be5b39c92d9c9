/*
 * Adapts the listener-based BleOperator to the Rx BleLockStrategy contract. Each public method
 * stores its emitter in a field and starts the matching BleOperator call. onAction(int, String)
 * turns the numeric status BleOperator reports into a SUCCESS, FAILURE or TIMEOUT result on the
 * connect, read or write emitter, then completes it. Because emitters are shared fields, only the
 * latest subscription to each operation receives results. Disconnect is not tied to a callback: it
 * waits a fixed two seconds and then reports completion.
 */
package com.syvoro.blelibrary.newble.strategy;

import com.syvoro.blelibrary.BleOperator;
import com.syvoro.blelibrary.OnConnectionStateChangeListener;
import com.syvoro.blelibrary.OnOperatorActionListener;
import com.syvoro.blelibrary.model.HBCommandWithPackage;
import com.syvoro.blelibrary.newble.dto.ConnectRetTO;
import com.syvoro.blelibrary.newble.dto.ConnectTO;
import com.syvoro.blelibrary.newble.dto.DisconnectRetTO;
import com.syvoro.blelibrary.newble.dto.DisconnectTO;
import com.syvoro.blelibrary.newble.dto.ReadRetTO;
import com.syvoro.blelibrary.newble.dto.ReadTO;
import com.syvoro.blelibrary.newble.dto.WriteRetTO;
import com.syvoro.blelibrary.newble.dto.WriteTO;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BleOriginalLock implements OnOperatorActionListener, BleLockStrategy {

    private BleOperator operator;
    private ObservableEmitter<ConnectRetTO> connectEmitter;
    private ObservableEmitter<DisconnectRetTO> disconnectEmitter;
    private ObservableEmitter<WriteRetTO> writeEmitter;
    private ObservableEmitter<ReadRetTO> readEmitter;

    public BleOriginalLock() {
        // Registers this instance before any call, so every BleOperator status reaches onAction.
        operator = new BleOperator();
        operator.setOperatorActionListener(this);
    }

    @Override
    public Observable<ConnectRetTO> connect(final ConnectTO to) {
        return Observable.create(new ObservableOnSubscribe<ConnectRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<ConnectRetTO> emitter) throws Exception {
                connectEmitter = emitter;
                // BleOperator takes its timeout in milliseconds, so 10 seconds becomes 10000. The
                // Rx timeout uses the same value in seconds, and when it fires the subscriber gets
                // a TimeoutException error, not a TIMEOUT result.
                operator.connect(to.getContext(), to.getDevice(), to.getTimeout() * 1000, to.isAutoConnect());
            }
        }).timeout(to.getTimeout(), TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<DisconnectRetTO> disconnect(DisconnectTO to) {
        return Observable.create(new ObservableOnSubscribe<DisconnectRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<DisconnectRetTO> emitter) throws Exception {
                disconnectEmitter = emitter;
                operator.disconnect();

                try {
                    // The result is emitted after this fixed 2000 ms wait, whatever the link's
                    // actual state.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!disconnectEmitter.isDisposed()) {
                    emitter.onNext(new DisconnectRetTO());
                    emitter.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ReadRetTO> read(final ReadTO to) {
        return Observable.create(new ObservableOnSubscribe<ReadRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<ReadRetTO> emitter) throws Exception {
                readEmitter = emitter;
                // The result arrives through onAction with status 3, 20, 21, 23 or 24.
                operator.startRead();
            }
        }).timeout(to.getTimeout(), TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<WriteRetTO> write(final WriteTO to) {
        return Observable.create(new ObservableOnSubscribe<WriteRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<WriteRetTO> emitter) throws Exception {
                writeEmitter = emitter;

                // The payload chunks are wrapped in one command object for BleOperator; the result
                // arrives through onAction with status 2, 30 or 31.
                HBCommandWithPackage cmd = new HBCommandWithPackage(to.getPayloads());
                operator.write(cmd);
            }
        }).timeout(to.getTimeout(), TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onAction(int action) {
        // Disconnects whatever action value is reported.
        operator.disconnect();
    }

    @Override
    public void onAction(int status, String message) {
        // status codes reported by BleOperator
        switch (status) {
            // Each case dereferences its operation's emitter without a null check, so that
            // operation must have been subscribed first. Status 3 becomes a SUCCESS read carrying
            // BleOperator's message.
            case 3:
                ReadRetTO ret = new ReadRetTO();
                ret.setStatus(ReadRetTO.Status.SUCCESS);
                ret.setMessage(message);
                if (!readEmitter.isDisposed()) {
                    readEmitter.onNext(ret);
                    readEmitter.onComplete();
                }
                break;
            // Statuses 20, 21 and 24 all become a FAILURE read with the message.
            case 20:
            case 21:
            case 24:
                ret = new ReadRetTO();
                ret.setStatus(ReadRetTO.Status.FAILURE);
                ret.setMessage(message);
                if (!readEmitter.isDisposed()) {
                    readEmitter.onNext(ret);
                    readEmitter.onComplete();
                }
                break;
            // Status 23 becomes a TIMEOUT read result.
            case 23:
                ret = new ReadRetTO();
                ret.setStatus(ReadRetTO.Status.TIMEOUT);
                ret.setMessage(message);
                if (!readEmitter.isDisposed()) {
                    readEmitter.onNext(ret);
                    readEmitter.onComplete();
                }
                break;
            // Statuses 2, 30 and 31 end a write as SUCCESS, FAILURE and TIMEOUT.
            case 2:
                WriteRetTO retTO = new WriteRetTO();
                retTO.setStatus(WriteRetTO.Status.SUCCESS);
                if (!writeEmitter.isDisposed()) {
                    writeEmitter.onNext(retTO);
                    writeEmitter.onComplete();
                }
                break;
            case 30:
                retTO = new WriteRetTO();
                retTO.setStatus(WriteRetTO.Status.FAILURE);
                if (!writeEmitter.isDisposed()) {
                    writeEmitter.onNext(retTO);
                    writeEmitter.onComplete();
                }
                break;
            case 31:
                retTO = new WriteRetTO();
                retTO.setStatus(WriteRetTO.Status.TIMEOUT);
                if (!writeEmitter.isDisposed()) {
                    writeEmitter.onNext(retTO);
                    writeEmitter.onComplete();
                }
                break;
            // Status 1 completes connect with SUCCESS. Statuses 10, 12 and 11 report FAILURE or
            // TIMEOUT and also disconnect. Codes not listed are ignored.
            case 1:
                ConnectRetTO ret2 = new ConnectRetTO();
                ret2.setStatus(ConnectRetTO.Status.SUCCESS);
                if (!connectEmitter.isDisposed()) {
                    connectEmitter.onNext(ret2);
                    connectEmitter.onComplete();
                }
                break;
            case 10:
            case 12:
                ret2 = new ConnectRetTO();
                ret2.setStatus(ConnectRetTO.Status.FAILURE);
                if (!connectEmitter.isDisposed()) {
                    connectEmitter.onNext(ret2);
                    connectEmitter.onComplete();
                }
                operator.disconnect();
                break;
            case 11:
                ret2 = new ConnectRetTO();
                ret2.setStatus(ConnectRetTO.Status.TIMEOUT);
                if (!connectEmitter.isDisposed()) {
                    connectEmitter.onNext(ret2);
                    connectEmitter.onComplete();
                }
                operator.disconnect();
                break;
        }
    }

    @Override
    public void setConnectionStateListener(OnConnectionStateChangeListener listener) {
        // Handed straight to BleOperator; this class keeps no reference to the listener.
        operator.setConnectionStateChangeListener(listener);
    }

    @Override
    public Observable<ReadRetTO> observeRead(ReadTO to) {
        return null;
    }

    @Override
    public Observable<ReadRetTO> observeNotify(ReadTO to) {
        return null;
    }
}
