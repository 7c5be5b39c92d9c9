/*
 * Drives one lock device over Bluetooth LE by acting as its own GATT callback and exposing each
 * operation as an RxJava Observable. Each operation's subscribe step stores its emitter in a field
 * and starts a GATT call on an io thread. The overridden callbacks later resolve that stored
 * emitter, and results are observed on the main thread. connect must succeed first: it opens the
 * GATT, discovers services and enables notifications on the notify characteristic, and only then
 * emits its result. write sends payloads one at a time, blocking on a queue that the write
 * callback refills, and incoming notifications are pushed to the observeRead and observeNotify
 * subscribers.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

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
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Because this object is passed to connectGatt, every connection it opens reports back into the
 * overridden callbacks below, which resolve whichever emitter field is currently stored.
 */
public class BleFifthLock extends BluetoothGattCallback implements BleLockStrategy {
    private static final String TAG = "BleFifthLock";

    /**
     * Holds both the write and the notify characteristics; write and enableNotification each fail
     * with an error when it is absent.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    /**
     * Descriptor that enableNotification writes ENABLE_NOTIFICATION_VALUE or
     * DISABLE_NOTIFICATION_VALUE into.
     */
    private static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private OnConnectionStateChangeListener connectionStateListener;

    /**
     * Each field keeps only the latest subscriber of its operation, so a new subscription replaces
     * the previous one and callbacks report to the newest.
     */
    private ObservableEmitter<ConnectRetTO> connectEmitter; // 连接发射器
    private ObservableEmitter<DisconnectRetTO> disconnectEmitter; // 断开发射器
    private ObservableEmitter<WriteRetTO> writeEmitter; // 写数据发射器
    private ObservableEmitter<ReadRetTO> readEmitter; // 读数据发射器
    private ObservableEmitter<ReadRetTO> notifyEmitter; // 通知发射器

    /**
     * Set by connect and cleared by disconnect; write and enableNotification dereference it, so a
     * connect must have been subscribed first.
     */
    private BluetoothGatt gatt;

    /**
     * Payloads not yet handed to writeQueue, filled by write and drained by one poll per
     * successful write callback.
     */
    private Queue<byte[]> pendingWrites;
    /**
     * Carries the next payload from onCharacteristicWrite to the io thread that blocks on take()
     * inside write.
     */
    private BlockingQueue<byte[]> writeQueue = new LinkedBlockingQueue<byte[]>();

    @Override
    public Observable<ConnectRetTO> connect(final ConnectTO to) {
        return Observable.create(new ObservableOnSubscribe<ConnectRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<ConnectRetTO> e) {
                // Stored before connectGatt so the callbacks that fire later can resolve this
                // subscriber.
                connectEmitter = e;
                // State changes now arrive in onConnectionStateChange; the connect result itself
                // is emitted only later, from onServicesDiscovered.
                gatt = to.getDevice().connectGatt(to.getContext(), to.isAutoConnect(), BleFifthLock.this);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(to.getTimeout(), TimeUnit.SECONDS, AndroidSchedulers.mainThread(), new ObservableSource<ConnectRetTO>() {
                    @Override
                    public void subscribe(Observer<? super ConnectRetTO> observer) {
                        // Runs when no result arrives within getTimeout() seconds: the subscriber
                        // receives one TIMEOUT result instead of an error, and the stored connect
                        // emitter is completed if still live.
                        ConnectRetTO to = new ConnectRetTO();
                        to.setStatus(ConnectRetTO.Status.TIMEOUT);
                        Observable.just(to).subscribe(observer);
                        if (!connectEmitter.isDisposed()) {
                            connectEmitter.onComplete();
                        }
                    }
                });
    }

    @Override
    public Observable<DisconnectRetTO> disconnect(DisconnectTO to) {
        return Observable.create(new ObservableOnSubscribe<DisconnectRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<DisconnectRetTO> e) {
                // Stored so that onConnectionStateChange can also report to this subscriber if a
                // disconnected state callback arrives.
                disconnectEmitter = e;
                if (gatt != null) {
                    gatt.close();
                    gatt = null;
                }
                Log.i(TAG, "disconnected");
                // The result is emitted right after close(), without waiting for a disconnected
                // state callback.
                e.onNext(new DisconnectRetTO());
                e.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ReadRetTO> read(ReadTO to) {
        return null;
    }

    @Override
    public Observable<WriteRetTO> write(final WriteTO request) {
        return Observable.create(new ObservableOnSubscribe<WriteRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<WriteRetTO> e) {
                // Stored so onCharacteristicWrite can report success or failure of the whole
                // payload sequence.
                writeEmitter = e;
                // search service
                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                if (service == null) {
                    e.onError(new Throwable("ble write service not found"));
                    return;
                }
                // search characteristic
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
                if (characteristic == null) {
                    e.onError(new Throwable("ble write characteristic not found"));
                    return;
                }
                // The copy is what the write callback polls; remaining counts how many writes the
                // loop below must issue.
                pendingWrites = new LinkedList<byte[]>(request.getPayloads());
                int remaining = pendingWrites.size();
                byte[] first = pendingWrites.poll();
                // With no payloads nothing is written or emitted, so the subscriber ends with the
                // TIMEOUT result of the fallback below.
                if (first == null) {
                    return;
                } else {
                    writeQueue.add(first);
                }
                // 每个分包在上一次写入回调成功后才会放入 writeQueue
                do {
                    try {
                        characteristic.setValue(writeQueue.take());
                        gatt.writeCharacteristic(characteristic);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                        return;
                    }
                } while (--remaining > 0);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(request.getTimeout(), TimeUnit.SECONDS, AndroidSchedulers.mainThread(), new ObservableSource<WriteRetTO>() {
                    @Override
                    public void subscribe(Observer<? super WriteRetTO> observer) {
                        // Same fallback as in connect, applied to the stored write emitter.
                        WriteRetTO to = new WriteRetTO();
                        to.setStatus(WriteRetTO.Status.TIMEOUT);
                        Observable.just(to).subscribe(observer);
                        if (!writeEmitter.isDisposed()) {
                            writeEmitter.onComplete();
                        }
                    }
                });
    }

    @Override
    public void setConnectionStateListener(OnConnectionStateChangeListener listener) {
        this.connectionStateListener = listener;
    }

    @Override
    public Observable<ReadRetTO> observeRead(ReadTO to) {
        return Observable.create(new ObservableOnSubscribe<ReadRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<ReadRetTO> e) {
                // Only stores the emitter; values arrive later from onCharacteristicChanged and
                // setup errors from enableNotification.
                notifyEmitter = e;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ReadRetTO> observeNotify(ReadTO to) {
        return Observable.create(new ObservableOnSubscribe<ReadRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<ReadRetTO> e) {
                // Only stores the emitter; this one stays open across notifications, unlike
                // notifyEmitter.
                readEmitter = e;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.i(TAG, "onCharacteristicChanged");
        super.onCharacteristicChanged(gatt, characteristic);

        gatt.readCharacteristic(characteristic);

        byte[] data = characteristic.getValue();

        ReadRetTO to = new ReadRetTO();
        to.getValues().add(data);
        to.setStatus(ReadRetTO.Status.SUCCESS);
        // new String(data) decodes with the platform default charset, while the raw bytes stay in
        // getValues().
        to.setMessage(new String(data));

        // This subscriber gets a single value and is then completed, while readEmitter below
        // receives every later notification too.
        if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
            notifyEmitter.onNext(to);
            notifyEmitter.onComplete();
        }

        if (readEmitter != null && !readEmitter.isDisposed()) {
            readEmitter.onNext(to);
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        // Any status other than 0 (GATT_SUCCESS) aborts the sequence: the connection is closed and
        // the remaining payloads are not sent.
        if (status != 0) {
            gatt.close();
            if (!writeEmitter.isDisposed()) {
                writeEmitter.onError(new Throwable("write failure"));
            }
        } else {
            // An empty queue means the write just acknowledged was the last one, so the whole
            // request succeeds; otherwise the next payload unblocks the loop in write.
            byte[] next = pendingWrites.poll();
            if (next == null) {
                WriteRetTO to = new WriteRetTO();
                to.setStatus(WriteRetTO.Status.SUCCESS);
                if (!writeEmitter.isDisposed()) {
                    writeEmitter.onNext(to);
                    writeEmitter.onComplete();
                }
            } else {
                writeQueue.add(next);
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);
        // A newState of 0 is STATE_DISCONNECTED and a status of 0 is GATT_SUCCESS, so a clean
        // disconnect completes the disconnect subscriber and any other status fails it.
        if (newState == 0) {
            if (status == 0) {
                DisconnectRetTO to = new DisconnectRetTO();
                if (disconnectEmitter != null && !disconnectEmitter.isDisposed()) {
                    disconnectEmitter.onNext(to);
                    disconnectEmitter.onComplete();
                }
            } else {
                gatt.close();
                if (disconnectEmitter != null && !disconnectEmitter.isDisposed()) {
                    disconnectEmitter.onError(new Throwable("disconnect failure"));
                }
            }
        }
        // A newState of 2 is STATE_CONNECTED; on success the connect result waits for service
        // discovery, while a failed connection closes the GATT and errors the connect subscriber.
        if (newState == 2) {
            if (status == 0) {
                gatt.discoverServices();
            } else {
                gatt.close();
                if (!connectEmitter.isDisposed()) {
                    connectEmitter.onError(new Throwable("connect failure"));
                }
            }
        }
        // The listener sees every state change, after the emitters above have been resolved.
        if (connectionStateListener != null) {
            connectionStateListener.onConnectionStateChanged(gatt, status, newState);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);
        // Discovery failure is reported the same way as a failed connection in
        // onConnectionStateChange.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            gatt.close();
            if (!connectEmitter.isDisposed()) {
                connectEmitter.onError(new Throwable("connect failure"));
            }
        } else {
            // Notifications are set up before the connect result is emitted, so a setup failure
            // goes to the observe subscribers and connect still succeeds.
            enableNotification(true);
            // 保存当前连接的gatt给发送数据使用
            ConnectRetTO to = new ConnectRetTO();
            to.setGatt(gatt);
            // toStatus is given the discovery status, which on this branch is GATT_SUCCESS.
            to.setStatus(to.toStatus(status));
            if (!connectEmitter.isDisposed()) {
                connectEmitter.onNext(to);
                connectEmitter.onComplete();
            }
        }
    }

    /**
     * 开启或关闭通知特征的通知，并写入其描述符
     *
     * @param enable 是否开启通知
     */
    private void enableNotification(final boolean enable) {
        // Each failure below errors whichever observe subscribers exist and leaves notifications
        // off; with none subscribed it goes unreported.
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service == null) {
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("ble notify service not found"));
            }
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("ble notify service not found"));
            }
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID);
        if (characteristic == null) {
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("ble notify characteristic not found"));
            }
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("ble notify characteristic not found"));
            }
            return;
        }
        // This enables delivery on the phone side; the descriptor write below asks the device
        // itself to start or stop sending.
        boolean isSucceed = gatt.setCharacteristicNotification(characteristic, enable);
        if (!isSucceed) {
            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("enable notify failed"));
            }
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("enable notify failed"));
            }
            return;
        }
        // fromIterable without a scheduler runs synchronously, so the matching descriptor has been
        // written before dispose() runs.
        Observable.fromIterable(characteristic.getDescriptors())
                .filter(new Predicate<BluetoothGattDescriptor>() {
                    @Override
                    public boolean test(BluetoothGattDescriptor descriptor) throws Exception {
                        // Null descriptors are skipped, and only the configuration descriptor
                        // passes on to be written.
                        return descriptor != null && CLIENT_CONFIG_DESCRIPTOR_UUID.equals(descriptor.getUuid());
                    }
                })
                .subscribe(new Consumer<BluetoothGattDescriptor>() {
                    @Override
                    public void accept(BluetoothGattDescriptor descriptor) throws Exception {
                        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                }).dispose();
    }
}
