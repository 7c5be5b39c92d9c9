/*
 * Drives one BLE lock over Android GATT and exposes connect, disconnect, read, write and
 * notification streams as RxJava Observables. Each public method stores its emitter in a field and
 * starts a GATT operation. The GATT callbacks on this same object later push results into
 * whichever emitter is stored, so events go to the latest subscriber of each stream. Connecting
 * runs connectGatt, then service discovery, then enables notifications before reporting success.
 * Writes send payloads one at a time, each released by the previous write's success callback.
 * Incoming packets are collected until one carries a payload CRC, then decoded into a single
 * command.
 */
package com.syvoro.blelibrary.newble.strategy;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.syvoro.blelibrary.BleOperator;
import com.syvoro.blelibrary.HBCommandCoder;
import com.syvoro.blelibrary.OnConnectionStateChangeListener;
import com.syvoro.blelibrary.OnOperatorActionListener;
import com.syvoro.blelibrary.Utils.HexUtils;
import com.syvoro.blelibrary.config.BLEConfig;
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
import io.reactivex.disposables.Disposables;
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
 * Acts both as the callback passed to connectGatt and as the strategy, so connection, discovery,
 * read, write and notify events all land in the overrides below, on the Bluetooth callback thread
 * rather than on the io or main schedulers.
 */
public class BleForthComplexLock extends BluetoothGattCallback implements OnOperatorActionListener, BleLockStrategy {

  private static final String TAG = "BleForthComplexLock";

  /**
   * Service holding both characteristics below; write() and setNotifyEnabled fail their streams
   * when the connected device lacks it.
   */
  private static final UUID SERVICE_UUID = UUID.fromString("0000fee8-0000-1000-8000-00805f9b34fb");

  private static final UUID WRITE_CHARACTERISTIC_UUID =
      UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");

  /**
   * Characteristic whose notifications setNotifyEnabled turns on after discovery; its changes
   * reach handleReadData through onCharacteristicChanged.
   */
  private static final UUID NOTIFY_CHARACTERISTIC_UUID =
      UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");

  private OnConnectionStateChangeListener connectionStateListener;

  /**
   * Client returned by connectGatt. disconnect() and a successful disconnect callback set it to
   * null, which ends the polling loop in pollCharacteristic. write() and setNotifyEnabled
   * dereference it, so they need a prior connect.
   */
  private BluetoothGatt bluetoothGatt;

  /**
   * Each emitter field holds the emitter of the most recent subscription of its kind; a new
   * subscription overwrites it, so an earlier subscriber stops receiving events.
   */
  private ObservableEmitter<DisconnectRetTO> disconnectEmitter;

  private ObservableEmitter<ConnectRetTO> connectEmitter;

  /**
   * Shared by read() and observeRead(); onAction, handleReadData and setNotifyEnabled push into
   * it.
   */
  private ObservableEmitter<ReadRetTO> readEmitter;

  private ObservableEmitter<WriteRetTO> writeEmitter;

  /**
   * Receives each decoded command and every unpack or decode error from handleReadData.
   */
  private ObservableEmitter<ReadRetTO> notifyEmitter;

  // 待发送的写队列
  private Queue<byte[]> pendingWriteQueue;

  // 阻塞写队列
  private BlockingQueue<byte[]> writeBlockingQueue = new LinkedBlockingQueue<>();

  // 已接收到的命令包数据
  private List<HBPackageData> receivedPackages = new ArrayList<HBPackageData>();

  private BleOperator bleOperator = new BleOperator();

  private List<HBPackageData> pollPackages = new ArrayList<>();

  /**
   * Registers this object as the BleOperator's action listener, so the operator can call onAction.
   */
  public BleForthComplexLock () {
      bleOperator.setOperatorActionListener(this);
  }

  @Override
  public Observable<ConnectRetTO> connect(ConnectTO to) {
    // connectGatt runs on an io thread with this object as callback; the stream completes only
    // from onServicesDiscovered, so success waits for both connection and service discovery.
    return Observable.create(new ObservableOnSubscribe<ConnectRetTO>() {
      @Override
      public void subscribe(ObservableEmitter<ConnectRetTO> e) throws Exception {
        connectEmitter = e;
        bluetoothGatt =
            to.getDevice().connectGatt(to.getContext(), to.isAutoConnect(), BleForthComplexLock.this);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .timeout(to.getTimeout(), TimeUnit.SECONDS, AndroidSchedulers.mainThread(),
            new ObservableSource<ConnectRetTO>() {
              @Override
              public void subscribe(Observer<? super ConnectRetTO> observer) {
                // On timeout the connect stream emits a TIMEOUT result and completes.
                ConnectRetTO result = new ConnectRetTO();
                result.setStatus(ConnectRetTO.Status.TIMEOUT);
                observer.onSubscribe(Disposables.empty());
                observer.onNext(result);
                observer.onComplete();
              }
            });
  }

  @Override
  public Observable<DisconnectRetTO> disconnect(DisconnectTO to) {
    return Observable.create(new ObservableOnSubscribe<DisconnectRetTO>() {
      @Override
      public void subscribe(ObservableEmitter<DisconnectRetTO> e) throws Exception {
        // disconnect() starts the disconnection; the GATT client is released in
        // onConnectionStateChange. The result reaches disconnectEmitter only through
        // onConnectionStateChange.
        disconnectEmitter = e;
        if (bluetoothGatt != null) {
          bluetoothGatt.disconnect();
          bluetoothGatt = null;
        }
        Log.i(TAG, "disconnected");
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public Observable<ReadRetTO> read(ReadTO to) {
    // pollCharacteristic loops inside subscribe until bluetoothGatt becomes null, so this io
    // thread stays busy for the whole connection while values arrive through onCharacteristicRead.
    // With no fallback, the timeout ends the stream with a TimeoutException if any gap between
    // items exceeds to.getTimeout() seconds.
    return Observable.create(new ObservableOnSubscribe<ReadRetTO>() {
      @Override
      public void subscribe(ObservableEmitter<ReadRetTO> e) throws Exception {
        readEmitter = e;
        pollCharacteristic();
      }
    }).timeout(to.getTimeout(), TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public Observable<WriteRetTO> write(WriteTO to) {
    return Observable.create(new ObservableOnSubscribe<WriteRetTO>() {
      @Override
      public void subscribe(ObservableEmitter<WriteRetTO> e) throws Exception {
        writeEmitter = e;

        // A missing service or characteristic ends the stream with an error before anything is
        // sent.
        BluetoothGattService service = bluetoothGatt.getService(SERVICE_UUID);
        if (service == null) {
          e.onError(new Throwable("ble write service not found"));
          return;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(WRITE_CHARACTERISTIC_UUID);
        if (characteristic == null) {
          e.onError(new Throwable("ble write characteristic not found"));
          return;
        }

        // The payload list is copied so that onCharacteristicWrite can poll further payloads from
        // it. An empty list returns with nothing emitted, so the subscriber gets the TIMEOUT
        // result once the timeout elapses.
        pendingWriteQueue = new LinkedList<>(to.getPayloads());
        byte[] bytes = pendingWriteQueue.poll();
        if (bytes == null) {
          return;
        }
        writeBlockingQueue.add(bytes);
        // The loop writes once for the first payload and once for each remaining one: with 3
        // payloads remaining is 2, and the checks 2>0, 1>0, 0>0 give three iterations.
        int remaining = pendingWriteQueue.size();
        do {
          try {
            // take() blocks this io thread until onCharacteristicWrite adds the next payload, so
            // one write is outstanding at a time; an interrupt stops sending without signalling
            // the stream.
            byte[] values = writeBlockingQueue.take();
            characteristic.setValue(values);
            bluetoothGatt.writeCharacteristic(characteristic);
          } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
            return;
          }
        } while (remaining-- > 0);
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .timeout(to.getTimeout(), TimeUnit.SECONDS, AndroidSchedulers.mainThread(),
            new ObservableSource<WriteRetTO>() {
              @Override
              public void subscribe(Observer<? super WriteRetTO> observer) {
                Log.i(TAG, "write timeout");
                WriteRetTO result = new WriteRetTO();
                result.setStatus(WriteRetTO.Status.TIMEOUT);
                observer.onSubscribe(Disposables.empty());
                observer.onNext(result);
                observer.onComplete();
              }
            });
  }

  @Override
  public void onAction(int action) {
  }

  /**
   * Maps action codes to read results. Code 3 reports success; codes 20, 21 and 24 report failure;
   * code 23 reports timeout and completes the read stream; other codes are ignored. readEmitter is
   * dereferenced without a null check, so it must be set first. onCharacteristicRead sends code 20
   * with the hex of a failed read.
   */
  @Override
  public void onAction(int action, String message) {
    ReadRetTO result = new ReadRetTO();
    switch (action) {
    case 3:
      result.setStatus(ReadRetTO.Status.SUCCESS);
      result.setMessage(message);
      if (! readEmitter.isDisposed()) {
        readEmitter.onNext(result);
      }
      break;
    case 20:
    case 21:
    case 24:
      result.setStatus(ReadRetTO.Status.FAILURE);
      result.setMessage(message);
      if (! readEmitter.isDisposed()) {
        readEmitter.onNext(result);
      }
      break;
    case 23: // 超时
      result.setStatus(ReadRetTO.Status.TIMEOUT);
      result.setMessage(message);
      if (! readEmitter.isDisposed()) {
        readEmitter.onNext(result);
        readEmitter.onComplete();
      }
      break;
    default:
      break;
    }
  }

  @Override
  public void setConnectionStateListener(OnConnectionStateChangeListener listener) {
    connectionStateListener = listener;
  }

  /**
   * Only registers the emitter and issues no reads; results come from handleReadData and onAction.
   * It replaces any emitter stored by read().
   */
  @Override
  public Observable<ReadRetTO> observeRead(ReadTO to) {
    return Observable.create(new ObservableOnSubscribe<ReadRetTO>() {
      @Override
      public void subscribe(ObservableEmitter<ReadRetTO> e) throws Exception {
        readEmitter = e;
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Registers the notify emitter. An Rx error is terminal, so any unpack or decode error ends this
   * stream and the caller must subscribe again to receive later commands.
   */
  @Override
  public Observable<ReadRetTO> observeNotify(ReadTO to) {
    return Observable.create(new ObservableOnSubscribe<ReadRetTO>() {
      @Override
      public void subscribe(ObservableEmitter<ReadRetTO> e) throws Exception {
        notifyEmitter = e;
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
  }

  @Override
  public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
    Log.i(TAG, "onCharacteristicChanged");
    super.onCharacteristicChanged(gatt, characteristic);
    // Notified packets and successful reads go through the same reassembly in handleReadData.
    handleReadData(gatt, characteristic);
  }

  @Override
  public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    Log.i(TAG, "onCharacteristicRead");
    super.onCharacteristicRead(gatt, characteristic, status);
    // On a non-success status this hex string becomes the message of the FAILURE result sent
    // through onAction(20, ...).
    String values = HexUtils.bytesToHex(characteristic.getValue());
    Log.d(TAG, gatt.getDevice().getName() + "   recieved " + values + " status: " + status);
    if (status == BluetoothGatt.GATT_SUCCESS) {
      handleReadData(gatt, characteristic);
    } else {
      if (readEmitter != null) {
        onAction(20, values);
      }
    }
  }

  @Override
  public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    Log.i(TAG, "write status" + status);
    super.onCharacteristicWrite(gatt, characteristic, status);
    if (status == BluetoothGatt.GATT_SUCCESS) {
      // Each successful write either hands the next payload to the loop in write() or, once
      // pendingWriteQueue is empty, emits SUCCESS and completes the write stream.
      byte[] values = pendingWriteQueue.poll();
      Log.i(TAG, "write bytes size" + pendingWriteQueue.size());
      if (values == null) { // 列表里的数据已经全部发送完毕
        WriteRetTO writeSuccess = new WriteRetTO();
        writeSuccess.setStatus(WriteRetTO.Status.SUCCESS);
        if (! writeEmitter.isDisposed()) {
          writeEmitter.onNext(writeSuccess);
          writeEmitter.onComplete();
        }
        Log.i(TAG, "write success");
      } else {
        Log.i(TAG, "write ing");
        // This hands the next payload to the loop blocked in write(). That loop takes one payload
        // for each entry of the list and then ends.
        writeBlockingQueue.add(values);
      }
    } else {
      Log.i(TAG, "write fail");
      gatt.close();
      if (! writeEmitter.isDisposed()) {
        writeEmitter.onError(new Throwable("write failure"));
      }
    }
  }

  @Override
  public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    super.onConnectionStateChange(gatt, status, newState);
    // A successful disconnection closes the client and completes the disconnect stream.
    // bluetoothGatt is cleared only when it still refers to this client, which matters when the
    // device drops the link without disconnect() having nulled it already.
    if (newState == BluetoothGatt.STATE_DISCONNECTED) { // 断开连接
      if (status == BluetoothGatt.GATT_SUCCESS) {
        gatt.close();
        if (bluetoothGatt == gatt) {
          bluetoothGatt = null;
        }
        DisconnectRetTO result = new DisconnectRetTO();
        if (disconnectEmitter != null && ! disconnectEmitter.isDisposed()) {
          disconnectEmitter.onNext(result);
          disconnectEmitter.onComplete();
        }
      } else {
        // A disconnection with an error status fails both a pending disconnect and a pending
        // connect, since either may be waiting.
        gatt.close();
        if (disconnectEmitter != null && ! disconnectEmitter.isDisposed()) {
          disconnectEmitter.onError(new Throwable("disconnect failure"));
        }
        if (connectEmitter != null && ! connectEmitter.isDisposed()) {
          connectEmitter.onError(new Throwable("connect failure"));
        }
      }
    }
    if (newState == BluetoothGatt.STATE_CONNECTED) { // 已连接
      if (status == BluetoothGatt.GATT_SUCCESS) {
        // Connect success is reported from onServicesDiscovered; the connect stream is not
        // completed here.
        gatt.discoverServices();
      } else {
        gatt.close();
        if (! connectEmitter.isDisposed()) {
          connectEmitter.onError(new Throwable("connect failure"));
        }
      }
    }

    // The listener sees every state change, after the handling above.
    if (connectionStateListener != null) {
      connectionStateListener.onConnectionStateChanged(gatt, status, newState);
    }
  }

  @Override
  public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    super.onServicesDiscovered(gatt, status);
    if (status == BluetoothGatt.GATT_SUCCESS) {
      // Notifications are enabled before the connect result is emitted. A failure there goes to
      // the read and notify emitters, not to the connect stream, so connect still succeeds.
      setNotifyEnabled(true);

      ConnectRetTO result = new ConnectRetTO();
      result.setGatt(gatt);
      result.setStatus(result.toStatus(status));
      if (! connectEmitter.isDisposed()) {
        connectEmitter.onNext(result);
        connectEmitter.onComplete();
      }
    } else {
      gatt.close();
      if (! connectEmitter.isDisposed()) {
        connectEmitter.onError(new Throwable("connect failure"));
      }
    }
  }

  /**
   * Reassembles a command from consecutive packets. Each value is unpacked and appended to
   * receivedPackages until a packet carries a payload CRC; then the whole list is decoded by
   * HBCommandCoder. A packet without that CRC triggers a read of the same characteristic, and the
   * result returns here through onCharacteristicRead, so a multi-packet command is pulled in one
   * packet per read.
   */
  private void handleReadData(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic characteristic) {
    byte[] bleData = characteristic.getValue();

    // values carries only the raw bytes of the current packet, while the message set later holds
    // the hex of the full decoded command.
    ReadRetTO readSuccess = new ReadRetTO();
    readSuccess.getValues().add(bleData);
    readSuccess.setStatus(ReadRetTO.Status.SUCCESS);

    // 数据处理
    HBPackageData packageData = new HBPackageData();
    try {
      Log.d(TAG, "read data");
      packageData.unpack(characteristic.getValue());
    } catch (CRCErrorException e) {
      // Any bad packet discards the partial command, so the next packet starts a new one.
      receivedPackages.clear();
      if (notifyEmitter != null && ! notifyEmitter.isDisposed()) {
        notifyEmitter.onError(e);
      }
      return;
    } catch (UnPackOutOfSizeException e) {
      receivedPackages.clear();
      if (notifyEmitter != null && ! notifyEmitter.isDisposed()) {
        notifyEmitter.onError(e);
      }
      return;
    }

    receivedPackages.add(packageData);

    if (packageData.hasPayloadCrc()) {
      Log.d(TAG, "read data end---" + receivedPackages.size());
      try {
        // A null command is treated like a CRC error: the list is cleared and only the notify
        // stream gets the error.
        HBCommand command = HBCommandCoder.fromPackages(receivedPackages);
        if (command != null) {
          receivedPackages.clear();

          readSuccess.setMessage(command.toHexString());
          if (notifyEmitter != null && ! notifyEmitter.isDisposed()) {
            // A decoded command goes to both notify and read subscribers. Neither stream is
            // completed, so both keep receiving later commands.
            notifyEmitter.onNext(readSuccess);
          }
          if (readEmitter != null && ! readEmitter.isDisposed()) {
            readEmitter.onNext(readSuccess);
          }
        } else {
          receivedPackages.clear();
          if (notifyEmitter != null && ! notifyEmitter.isDisposed()) {
            notifyEmitter.onError(new Throwable("read failure"));
          }
        }
      } catch (CRCErrorException e) {
        Log.d(TAG, "read data end error---" + receivedPackages.size());
        receivedPackages.clear();
        if (notifyEmitter != null && ! notifyEmitter.isDisposed()) {
          notifyEmitter.onError(e);
        }
      }
    } else {
      bluetoothGatt.readCharacteristic(characteristic);
    }
  }

  /**
   * Turns notifications on or off for the notify characteristic locally and on each non-null
   * descriptor. It reads the bluetoothGatt field, so it must run after connect has set it.
   * Failures are reported to the read and notify emitters, not returned.
   */
  private void setNotifyEnabled(final boolean enable) {
    BluetoothGattService service = bluetoothGatt.getService(SERVICE_UUID);
    if (service == null) {
      if (readEmitter != null && ! readEmitter.isDisposed()) {
        readEmitter.onError(new Throwable("ble notify service not found"));
      }
      if (notifyEmitter != null && ! notifyEmitter.isDisposed()) {
        notifyEmitter.onError(new Throwable("ble notify service not found"));
      }
      return;
    }
    BluetoothGattCharacteristic characteristic = service.getCharacteristic(NOTIFY_CHARACTERISTIC_UUID);
    if (characteristic == null) {
      if (readEmitter != null && ! readEmitter.isDisposed()) {
        readEmitter.onError(new Throwable("ble notify characteristic not found"));
      }
      if (notifyEmitter != null && ! notifyEmitter.isDisposed()) {
        notifyEmitter.onError(new Throwable("ble notify characteristic not found"));
      }
      return;
    }
    if (! bluetoothGatt.setCharacteristicNotification(characteristic, enable)) {
      if (readEmitter != null && ! readEmitter.isDisposed()) {
        readEmitter.onError(new Throwable("enable notify failed"));
      }
      if (notifyEmitter != null && ! notifyEmitter.isDisposed()) {
        notifyEmitter.onError(new Throwable("enable notify failed"));
      }
      return;
    }
    // fromIterable with no scheduler runs the filter and consumer synchronously during subscribe,
    // so every descriptor is written before dispose() is reached.
    Observable.fromIterable(characteristic.getDescriptors())
        .filter(new Predicate<BluetoothGattDescriptor>() {
          @Override
          public boolean test(BluetoothGattDescriptor descriptor) throws Exception {
            return descriptor != null;
          }
        })
        .subscribe(new Consumer<BluetoothGattDescriptor>() {
          @Override
          public void accept(BluetoothGattDescriptor descriptor) throws Exception {
            descriptor.setValue(
                enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
          }
        }).dispose();
  }

  /**
   * Reads the characteristic named by BLEConfig.writeCharUuid once a second on the calling thread
   * until bluetoothGatt becomes null, and each result arrives through onCharacteristicRead. A
   * missing service or characteristic fails readEmitter and stops polling.
   */
  private void pollCharacteristic() {
    while (bluetoothGatt != null) {
      pollPackages.clear();
      BluetoothGattService service = bluetoothGatt.getService(SERVICE_UUID);
      if (service == null) {
        readEmitter.onError(null);
        return;
      }
      BluetoothGattCharacteristic characteristic = service.getCharacteristic(BLEConfig.writeCharUuid);
      if (characteristic == null) {
        readEmitter.onError(null);
        return;
      }
      bluetoothGatt.readCharacteristic(characteristic);
      try {
        // An interrupt only cuts the sleep short; the loop goes on while bluetoothGatt is set.
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    // The single-argument onAction has an empty body in this class, so this call has no effect
    // here.
    onAction(12);
  }
}
