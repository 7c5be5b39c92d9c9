/*
 * Drives a Bluetooth LE lock through a GATT connection and wraps each operation in an RxJava
 * Observable. Each public method stores its subscription's emitter in a field, and the GATT
 * callbacks this class receives finish that emitter later. connect opens GATT with this object as
 * the callback. onConnectionStateChange then starts service discovery, and onServicesDiscovered
 * turns on notifications before it emits the connect result. write sends payload chunks one at a
 * time: its io thread blocks on a queue that onCharacteristicWrite refills after each acknowledged
 * chunk. Notified packages are collected until one carrying a payload CRC completes a command,
 * which goes to the read and notify emitters.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.syvoro.blelibrary.HBCommandCoder;
import com.syvoro.blelibrary.OnConnectionStateChangeListener;
import com.syvoro.blelibrary.exception.CRCErrorException;
import com.syvoro.blelibrary.exception.UnPackOutOfSizeException;
import com.syvoro.blelibrary.model.HBCommand;
import com.syvoro.blelibrary.model.HBPackageData;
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

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own BluetoothGattCallback, so every callback below works on the gatt handle and
 * emitters set by the public methods of the same instance.
 */
public class BleForthNotifyOpenLock extends BluetoothGattCallback implements BleLockStrategy {

    private static final String TAG = "BleForthNotifyOpenLock";
    /**
     * Service that holds both the write and notify characteristics; write() and enableNotify()
     * look it up on the current gatt.
     */
    private static final UUID SERVICE_UUID = UUID.fromString("0000fee8-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE_CHARACTERISTIC_UUID = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    /**
     * Standard client characteristic configuration descriptor, written to make the peripheral
     * start sending notifications.
     */
    private static final UUID CLIENT_CONFIG_DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Set by connect() and cleared by disconnect(); write() and enableNotify() dereference it, so
     * they need a live, service-discovered connection.
     */
    private BluetoothGatt gatt;
    /**
     * Each emitter field holds the emitter of the latest subscription to its operation, and a new
     * subscription replaces the old one; callbacks check isDisposed before emitting.
     * connectEmitter has no null check in the callbacks, so connect() must be subscribed before
     * any GATT event arrives.
     */
    private ObservableEmitter<ConnectRetTO> connectEmitter;
    private ObservableEmitter<DisconnectRetTO> disconnectEmitter;
    private ObservableEmitter<WriteRetTO> writeEmitter;
    private ObservableEmitter<ReadRetTO> readEmitter;
    private ObservableEmitter<ReadRetTO> notifyEmitter;
    /**
     * Payload chunks of the current write that are not yet sent; both write()'s subscribe and
     * onCharacteristicWrite poll from it.
     */
    private Queue<byte[]> pendingWriteChunks;
    private OnConnectionStateChangeListener connectionStateListener;
    /**
     * Hand-off between the GATT callback thread and the blocked write loop; in the normal flow it
     * holds at most one chunk at a time.
     */
    private BlockingQueue<byte[]> writeChunkQueue = new LinkedBlockingQueue<byte[]>();
    /**
     * Packages received so far for the command being reassembled; it is cleared when a command
     * completes or any unpack or decode error occurs.
     */
    private List<HBPackageData> packageList = new ArrayList<HBPackageData>();

    @Override
    public Observable<ConnectRetTO> connect(final ConnectTO to) {
        return Observable.create(new ObservableOnSubscribe<ConnectRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<ConnectRetTO> emitter) throws Exception {
                // Stored before connectGatt so that callbacks arriving right after the call
                // already find the emitter.
                connectEmitter = emitter;
                // Passing this as the callback routes every GATT event to the overrides below;
                // success is emitted only after services are discovered.
                gatt = to.getDevice().connectGatt(to.getContext(), to.isAutoConnect(), BleForthNotifyOpenLock.this);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(to.getTimeout(), TimeUnit.SECONDS, AndroidSchedulers.mainThread(), new ObservableSource<ConnectRetTO>() {
                    @Override
                    public void subscribe(Observer<? super ConnectRetTO> observer) {
                        // Fallback used by timeout when connect emits nothing within
                        // to.getTimeout() seconds: the subscriber gets one TIMEOUT result instead
                        // of a TimeoutException, and the original emitter is completed if still
                        // live.
                        ConnectRetTO ret = new ConnectRetTO();
                        ret.setStatus(ConnectRetTO.Status.TIMEOUT);
                        Observable.just(ret).subscribe(observer);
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
            public void subscribe(ObservableEmitter<DisconnectRetTO> emitter) throws Exception {
                // No result is emitted here; onConnectionStateChange emits it once the link
                // reports STATE_DISCONNECTED, and closes the gatt passed to that callback because
                // this field is cleared.
                disconnectEmitter = emitter;
                if (gatt != null) {
                    gatt.disconnect();
                    gatt = null;
                }
                Log.i(TAG, "disconnected");
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ReadRetTO> read(ReadTO to) {
        return null;
    }

    @Override
    public Observable<WriteRetTO> write(final WriteTO to) {
        return Observable.create(new ObservableOnSubscribe<WriteRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<WriteRetTO> emitter) throws Exception {
                // Must be set before the first chunk is written, since onCharacteristicWrite
                // reports through it.
                writeEmitter = emitter;

                // Looked up on each write; null before services have been discovered.
                BluetoothGattService service = gatt.getService(SERVICE_UUID);
                if (service == null) {
                    emitter.onError(new Throwable("ble write service not found"));
                    return;
                }

                BluetoothGattCharacteristic characteristic = service.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
                if (characteristic == null) {
                    emitter.onError(new Throwable("ble write characteristic not found"));
                    return;
                }

                // Copy of the payload list, so polling chunks does not change the caller's list.
                pendingWriteChunks = new LinkedList<>(to.getPayloads());
                // Counts loop iterations. Example with 3 chunks: chunk 0 is queued and taken right
                // away, and chunksLeft drops from 3 to 2. take then blocks until the first
                // successful onCharacteristicWrite queues chunk 1, and chunksLeft drops to 1.
                // Chunk 2 follows the same way and the loop ends at 0. The third acknowledgement
                // polls null and emits SUCCESS.
                int chunksLeft = pendingWriteChunks.size();
                byte[] pendingChunk = pendingWriteChunks.poll();
                // An empty payload list returns without emitting, so the subscriber sees only the
                // timeout fallback's TIMEOUT.
                if (pendingChunk == null) {
                    return;
                }
                // Seeds the queue so the first take() in the loop returns at once.
                writeChunkQueue.add(pendingChunk);

                // each take() waits until onCharacteristicWrite queues the next chunk
                do {
                    try {
                        characteristic.setValue(writeChunkQueue.take());
                        gatt.writeCharacteristic(characteristic);
                    } catch (InterruptedException e) {
                        // An interrupt ends the loop with no result emitted.
                        e.printStackTrace();
                        return;
                    }
                } while (--chunksLeft > 0);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(to.getTimeout(), TimeUnit.SECONDS, AndroidSchedulers.mainThread(), new ObservableSource<WriteRetTO>() {
                    @Override
                    public void subscribe(Observer<? super WriteRetTO> observer) {
                        // Same timeout fallback as in connect(): it emits one TIMEOUT write result
                        // and completes the stored emitter.
                        WriteRetTO ret = new WriteRetTO();
                        ret.setStatus(WriteRetTO.Status.TIMEOUT);
                        Observable.just(ret).subscribe(observer);
                        if (!writeEmitter.isDisposed()) {
                            writeEmitter.onComplete();
                        }
                    }
                });
    }

    @Override
    public void setConnectionStateListener(OnConnectionStateChangeListener listener) {
        // Called at the end of every onConnectionStateChange, after the emitters have been
        // handled.
        this.connectionStateListener = listener;
    }

    @Override
    public Observable<ReadRetTO> observeRead(final ReadTO to) {
        return Observable.create(new ObservableOnSubscribe<ReadRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<ReadRetTO> emitter) throws Exception {
                // Only stores the emitter. Decoded commands and all unpack or decode errors from
                // handleNotifyData are pushed here.
                readEmitter = emitter;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<ReadRetTO> observeNotify(ReadTO to) {
        return Observable.create(new ObservableOnSubscribe<ReadRetTO>() {
            @Override
            public void subscribe(ObservableEmitter<ReadRetTO> emitter) throws Exception {
                // Only stores the emitter. It gets decoded commands from handleNotifyData and
                // errors only from enableNotify.
                notifyEmitter = emitter;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.i(TAG, "onCharacteristicChanged");

        super.onCharacteristicChanged(gatt, characteristic);

        // Each notification carries one package of a possibly multi-package command.
        handleNotifyData(gatt, characteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Only logs; data reaches handleNotifyData solely through onCharacteristicChanged.
        Log.i(TAG, "onCharacteristicRead");

        super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);

        // A successful acknowledgement either finishes the write, when no chunks remain, or
        // releases the next chunk to the blocked write loop.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] pendingChunk = pendingWriteChunks.poll();
            if (pendingChunk == null) {
                WriteRetTO ret = new WriteRetTO();
                ret.setStatus(WriteRetTO.Status.SUCCESS);
                if (!writeEmitter.isDisposed()) {
                    writeEmitter.onNext(ret);
                    writeEmitter.onComplete();
                }
            } else {
                // Unblocks take() in write(), which then sends this chunk.
                writeChunkQueue.add(pendingChunk);
            }
        } else {
            // A failed chunk closes the whole GATT connection, so a new connect() is needed before
            // further writes.
            gatt.close();
            if (!writeEmitter.isDisposed()) {
                writeEmitter.onError(new Throwable("write failure"));
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        // A successful disconnect closes GATT and completes the disconnect. Any other status fails
        // both a pending disconnect and the connect emitter, which must exist here.
        if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                DisconnectRetTO ret = new DisconnectRetTO();
                gatt.close();
                if (disconnectEmitter != null && !disconnectEmitter.isDisposed()) {
                    disconnectEmitter.onNext(ret);
                    disconnectEmitter.onComplete();
                }
            } else {
                gatt.close();
                if (disconnectEmitter != null && !disconnectEmitter.isDisposed()) {
                    disconnectEmitter.onError(new Throwable("disconnect failure"));
                }
                if (!connectEmitter.isDisposed()) {
                    connectEmitter.onError(new Throwable("connect failure"));
                }
            }
        }

        if (newState == BluetoothGatt.STATE_CONNECTED) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // The connect result waits for onServicesDiscovered, because write() and
                // enableNotify() need the discovered service.
                gatt.discoverServices();
            } else {
                gatt.close();
                if (!connectEmitter.isDisposed()) {
                    connectEmitter.onError(new Throwable("connect failure"));
                }
            }
        }

        // Receives every state change, including those that closed gatt above.
        if (connectionStateListener != null) {
            connectionStateListener.onConnectionStateChanged(gatt, status, newState);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Notifications are turned on before connect success is emitted. Failures in
            // enableNotify go only to the read and notify emitters, so connect still reports
            // success.
            enableNotify(true);

            ConnectRetTO ret = new ConnectRetTO();
            ret.setGatt(gatt);
            ret.setStatus(ret.toStatus(status));
            if (!connectEmitter.isDisposed()) {
                connectEmitter.onNext(ret);
                connectEmitter.onComplete();
            }
        } else {
            gatt.close();
            if (!connectEmitter.isDisposed()) {
                connectEmitter.onError(new Throwable("connect failure"));
            }
        }
    }

    /**
     * Reassembles a command from one or more notified packages. A package with a payload CRC ends
     * the command, which is decoded from all kept packages and emitted to readEmitter and notifyEmitter as a hex
     * string; unpack and decode errors go to readEmitter as onError.
     */
    private void handleNotifyData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] values = characteristic.getValue();
        // Built before unpacking and holding only this notification's raw bytes, so a completed
        // command's result carries the last package's bytes plus the decoded hex message.
        ReadRetTO readRet = new ReadRetTO();
        readRet.getValues().add(values);
        readRet.setStatus(ReadRetTO.Status.SUCCESS);

        // An empty notification is not unpacked; a read of the characteristic is requested
        // instead.
        if (characteristic.getValue().length == 0) {
            gatt.readCharacteristic(characteristic);
            return;
        }

        HBPackageData pack = new HBPackageData();
        try {
            Log.d(TAG, "read data");
            pack.unpack(characteristic.getValue());
        } catch (CRCErrorException e) {
            // Dropping the partial command means the next package starts a new one rather than
            // joining corrupted data.
            packageList.clear();
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(e);
            }
            return;
        } catch (UnPackOutOfSizeException e) {
            packageList.clear();
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(e);
            }
            return;
        }
        // Example: a command split into 3 packages, where only the third has a payload CRC.
        // Packages 1 and 2 are kept and each triggers a read request, and package 3 makes
        // fromPackages decode all three.
        packageList.add(pack);
        if (pack.hasPayloadCrc()) {
            try {
                HBCommand cmd = HBCommandCoder.fromPackages(packageList);
                // A null command counts as a decode failure: the packages are discarded and the
                // read emitter gets an error.
                if (cmd != null) {
                    packageList.clear();
                    String hexString = cmd.toHexString();
                    readRet.setMessage(hexString);
                    if (readEmitter != null && !readEmitter.isDisposed()) {
                        readEmitter.onNext(readRet);
                    }
                    if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                        notifyEmitter.onNext(readRet);
                    }
                } else {
                    packageList.clear();
                    if (readEmitter != null && !readEmitter.isDisposed()) {
                        readEmitter.onError(new Throwable("read failure"));
                    }
                }
            } catch (CRCErrorException e) {
                packageList.clear();
                if (readEmitter != null && !readEmitter.isDisposed()) {
                    readEmitter.onError(e);
                }
            }
        } else {
            // No payload CRC yet means more packages follow, so a read is requested and this
            // package stays in packageList.
            gatt.readCharacteristic(characteristic);
        }
    }

    /**
     * Reports each setup failure to both the read and notify emitters, if they exist, because
     * either may be waiting for data.
     */
    private void enableNotify(final boolean enable) {
        BluetoothGattService service = gatt.getService(SERVICE_UUID);
        if (service == null) {
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("ble notify service not found"));
            }

            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("ble notify service not found"));
            }
            return;
        }

        final BluetoothGattCharacteristic characteristic = service.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID);
        if (characteristic == null) {
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("ble notify characteristic not found"));
            }

            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("ble notify characteristic not found"));
            }
            return;
        }

        // setCharacteristicNotification only enables delivery on the Android side; the peripheral
        // starts sending after the descriptor write below.
        if (!gatt.setCharacteristicNotification(characteristic, enable)) {
            if (readEmitter != null && !readEmitter.isDisposed()) {
                readEmitter.onError(new Throwable("enable notify failed"));
            }

            if (notifyEmitter != null && !notifyEmitter.isDisposed()) {
                notifyEmitter.onError(new Throwable("enable notify failed"));
            }
            return;
        }

        // The notification value goes only to the client configuration descriptor, as a single
        // GATT operation may be pending at a time.
        Observable.fromIterable(characteristic.getDescriptors())
                .filter(new Predicate<BluetoothGattDescriptor>() {
                    @Override
                    public boolean test(BluetoothGattDescriptor obj) throws Exception {
                        return obj != null && CLIENT_CONFIG_DESCRIPTOR_UUID.equals(obj.getUuid());
                    }
                })
                .subscribe(new Consumer<BluetoothGattDescriptor>() {
                    @Override
                    public void accept(BluetoothGattDescriptor descriptor) throws Exception {
                        // onServicesDiscovered always passes true, so ENABLE_NOTIFICATION_VALUE is
                        // the value written there. fromIterable is synchronous, so this write has
                        // already been issued when dispose() runs.
                        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                        gatt.writeDescriptor(descriptor);
                    }
                })
                .dispose();
    }
}
