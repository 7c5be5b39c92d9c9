/*
 * Drives one GATT connection to a device: connect, write a command as a chain of packets, or read
 * packets back until a command decodes. Each operation sets a mode and starts the shared
 * WatcherDog, and onTimeout turns that mode into an error code. Results go to
 * OnOperatorActionListener. Success codes go through postError and failures mostly through
 * postCode; both cancel the timer and post to the main looper. Calls must be made one after
 * another: write and startRead need the gatt that onServicesDiscovered stores, and the mode,
 * packet index and packet lists are shared by all operations.
 */
package com.syvoro.blelibrary;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.syvoro.blelibrary.Utils.HexUtils;
import com.syvoro.blelibrary.Utils.WatcherDog;
import com.syvoro.blelibrary.config.BLEConfig;
import com.syvoro.blelibrary.exception.CRCErrorException;
import com.syvoro.blelibrary.exception.UnPackOutOfSizeException;
import com.syvoro.blelibrary.model.HBCommand;
import com.syvoro.blelibrary.model.HBCommandWithPackage;
import com.syvoro.blelibrary.model.HBPackageData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Represent a temp operator to one device, not thread-safe
 */
public class BleOperator extends BluetoothGattCallback
        implements WatcherDog.TimeoutCallback {

    private static final String TAG = "BleOperator";

    /**
     * The mode decides which error onTimeout reports. connect, write and startRead set it, and
     * nothing resets it, so it keeps the value of the last operation started.
     */
    private static final int MODE_CONNECT = 1;
    private static final int MODE_WRITE = 2;
    private static final int MODE_READ = 3;

    private UUID serviceUuid, writeUuid, readUuid, notifyUuid;

    private boolean notifyEnabled;
    /**
     * gatt is the connection used for reads and writes; only onServicesDiscovered sets it and
     * disconnect clears it. connectingGatt is what connectGatt returned, kept so that a connect
     * timeout can close it.
     */
    private BluetoothGatt gatt;
    private BluetoothGatt connectingGatt;
    private Handler mainHandler;
    private WatcherDog timeoutDog;
    private int mode;
    /**
     * Index of the next packet in writePackets to send; it moves forward only when
     * writeCharacteristic accepts a packet.
     */
    private int packetIndex;

    /**
     * Packets wait in these lists until one unpacks with a payload CRC. Reads and notifications
     * each have their own list, so their packets never mix into one command.
     */
    private List<HBPackageData> writePackets, readPackets;
    private List<HBPackageData> notifyPackets;

    private OnOperatorActionListener actionListener;
    private OnConnectionStateChangeListener connectionListener;

    /**
     * The no-argument constructor runs first, so the UUIDs and the watchdog are set up the same
     * way with either constructor.
     */
    public BleOperator(OnOperatorActionListener listener) {
        this();
        actionListener = listener;
    }

    /**
     * 不是线程安全,但也不会没有使用的必要
     */
    public BleOperator() {
        serviceUuid = BLEConfig.serviceUuid;
        // The lock takes writes on 36f5 and answers on 36f6, as the lock strategies have it.
        writeUuid = BLEConfig.notifyCharUuid;
        // Reads go to the characteristic BLEConfig names writeCharUuid, and notifications come
        // from the one it names readCharUuid; the set...Uuid methods replace any of these.
        readUuid = BLEConfig.writeCharUuid;
        notifyUuid = BLEConfig.readCharUuid;
        // Notifications stay off unless setNotifyEnabled(true) is called before service discovery,
        // because onServicesDiscovered checks the flag only at that point.
        notifyEnabled = false;

        mainHandler = new Handler(Looper.getMainLooper());

        packetIndex = 0;

        writePackets = new ArrayList<>();
        readPackets = new ArrayList<>();
        notifyPackets = new ArrayList<>();

        initWatchdog();
    }

    /**
     * Calls the listener directly on the current thread and leaves the timer running; postCode is
     * the form that cancels the timer and posts.
     */
    private void dispatchCode(int code) {
        if (actionListener != null) {
            actionListener.onAction(code);
        }
    }

    /**
     * Used only for ACTION_CONNECTED, ACTION_WRITE_DONE and ACTION_READ_DONE, which go to
     * onAction(code, data). The listener field is read again inside the runnable, because
     * setOperatorActionListener may change it in the meantime.
     */
    private void postError(final int code, final String data) {
        cancelTimeout();

        if (actionListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (actionListener != null) {
                        actionListener.onAction(code, data);
                    }
                }
            });
        }
    }

    /**
     * 写入下一个数据包, 全部写完后通知写入完成
     *
     * @param gatt           使用的GATT
     * @param characteristic 当前要写入的 characteristic
     */
    private void writeNextPacket(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Example with three packets: write sends packet 0 (index becomes 1), and each successful
        // onCharacteristicWrite sends the next one (index 2, then 3). The callback after the third
        // write finds 3 >= 3 and posts ACTION_WRITE_DONE with null data.
        if (packetIndex >= writePackets.size()) {
            cancelTimeout();
            postError(OnOperatorActionListener.ACTION_WRITE_DONE, null);

            return;
        }

        if (characteristic == null) {
            dispatchCode(OnOperatorActionListener.ERROR_WRITE_FAILED);
            return;
        }

        HBPackageData dat = writePackets.get(packetIndex);
        Log.d(TAG, "write value: " + HexUtils.bytesToHexString(dat.toBytes()));
        characteristic.setValue(dat.toBytes());
        // When writeCharacteristic returns false, the index does not move and ERROR_WRITE_FAILED
        // is posted.
        boolean writeSuccess = gatt.writeCharacteristic(characteristic);
        if (writeSuccess) {
            packetIndex += 1;
        } else {
            postCode(OnOperatorActionListener.ERROR_WRITE_FAILED);
        }
    }

    /**
     * Turns notification on or off locally, then writes the matching value to each non-null
     * descriptor of the characteristic. If the local call fails, no descriptor is written.
     */
    private static void setNotification(BluetoothGatt gatt, boolean enable, BluetoothGattCharacteristic characteristic) {
        if (gatt == null || characteristic == null) {
            return;
        }
        boolean isSuccess = gatt.setCharacteristicNotification(characteristic, enable);
        if (!isSuccess) {
            return;
        }

        List<BluetoothGattDescriptor> descriptorList = characteristic.getDescriptors();
        if (descriptorList != null && !descriptorList.isEmpty()) {
            for (BluetoothGattDescriptor descriptor : descriptorList) {
                if (descriptor == null) {
                    continue;
                }
                // need to set value to descriptor first
                byte[] val = enable ?
                        BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE :
                        BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
                descriptor.setValue(val);
                gatt.writeDescriptor(descriptor);
            }
        }
    }

    /**
     * @param characteristic 读取得到的结果
     * @param isRead         是主动读取 还是被通知的消息
     */
    private void handleReceived(BluetoothGattCharacteristic characteristic, boolean isRead) {
        // An empty value from an explicit read means no data yet: the read is issued again and
        // nothing is unpacked, and the timer limits how long these retries go on.
        if (isRead && characteristic.getValue().length == 0) {
            gatt.readCharacteristic(characteristic);
            return;
        }

        List<HBPackageData> packages = isRead ? readPackets : notifyPackets;

        HBPackageData dat = new HBPackageData();

        try {
            Log.d(TAG, "read data");
            // A packet that fails the CRC or size check ends the operation with an error and is
            // not added, while packets already collected stay in the list.
            dat.unpack(characteristic.getValue());
        } catch (CRCErrorException e) {
            postCode(OnOperatorActionListener.ERROR_CRC);
            return;
        } catch (UnPackOutOfSizeException ee) {
            postCode(OnOperatorActionListener.ERROR_UNPACK_OVERSIZE);
            return;
        }

        packages.add(dat);
        // When the newest packet has a payload CRC, everything collected so far is decoded. Each
        // of the three outcomes below clears the list, so the next command starts from an empty
        // list.
        if (dat.hasPayloadCrc()) {
            try {
                HBCommand command = HBCommandCoder.fromPackages(packages);
                if (command != null) {
                    packages.clear();
                    // The decoded command is sent as a hex string through postError, which also
                    // cancels the read timer.
                    postError(OnOperatorActionListener.ACTION_READ_DONE, command.toHexString());
                } else {
                    packages.clear();
                    postCode(OnOperatorActionListener.ERROR_NO_COMMAND);
                }
            } catch (CRCErrorException e) {
                packages.clear();
                postCode(OnOperatorActionListener.ERROR_CRC);
            }
        } else {
            // Without a payload CRC, more packets are expected, so another read is requested. For
            // notifications this read is made on the notify characteristic.
            gatt.readCharacteristic(characteristic);
        }

    }

    /**
     * 把当前GATT请求发生的错误发送至{@link OnOperatorActionListener}
     *
     * @param code
     */
    private void postCode(final int code) {
        // An error ends the current operation's timeout before anything is posted; the code is
        // dispatched on the main looper only if a listener is set at this moment.
        cancelTimeout();
        if (actionListener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchCode(code);
                }
            });
        }
    }

    private void initWatchdog() {
        timeoutDog = new WatcherDog(this);
    }

    /**
     * Returns quietly when the service is missing; a missing notify characteristic is ignored
     * inside setNotification.
     */
    private void startNotify() {
        Log.d(TAG, "start notifyRead");
        BluetoothGattService service = gatt.getService(getServiceUuid());
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic1 = service.getCharacteristic(getNotifyUuid());
        setNotification(gatt,true, characteristic1);
    }

    private void stopNotify() {
        Log.d(TAG, "stop notifyRead");
        BluetoothGattService service = gatt.getService(getServiceUuid());
        if (service == null) {
            return;
        }
        BluetoothGattCharacteristic characteristic1 = service.getCharacteristic(getNotifyUuid());
        setNotification(gatt,false, characteristic1);
    }

    private void cancelTimeout() {
        timeoutDog.cancelTimer();
    }

    /**
     * 超时的处理
     */
    @Override
    public void onTimeout() {
        // The error is chosen from the mode of the last operation started. On a connect timeout,
        // the pending connection is closed only if it is not already the working gatt, and then it
        // is forgotten.
        int code;
        switch (mode) {
            case MODE_CONNECT: //当前为连接模式
                if (connectingGatt != null && connectingGatt != gatt) {
                    connectingGatt.close();
                }
                connectingGatt = null;
                code = OnOperatorActionListener.ERROR_CONNECT_TIMEOUT;
                break;
            case MODE_WRITE: //写入模式
                code = OnOperatorActionListener.ERROR_WRITE_TIMEOUT;
                break;
            case MODE_READ: //读取模式
                code = OnOperatorActionListener.ERROR_READ_TIMEOUT;
                break;
            // Mode is still 0, so no operation has started; the timer is cancelled and nothing is
            // reported.
            default:
                cancelTimeout();
                return;
        }

        postCode(code);
    }

    /**
     * 读取一个指令
     */
    public void startRead(long timeout) {
        // Needs an earlier connect that got as far as onServicesDiscovered; otherwise
        // ERROR_NOT_CONNECTED is posted.
        if (gatt == null) {
            postCode(OnOperatorActionListener.ERROR_NOT_CONNECTED);
            return;
        }

        mode = MODE_READ;
        // Packets left over from an earlier read are dropped so they cannot become part of this
        // command.
        readPackets.clear();
        BluetoothGattService service = gatt.getService(getServiceUuid());
        if (service == null) {
            // Lookup failures are reported at once, on the calling thread, before the timer
            // starts, so no timeout follows them.
            dispatchCode(OnOperatorActionListener.ERROR_READ_FAILED);
            return;
        }
        BluetoothGattCharacteristic readCharacteristic = service.getCharacteristic(getReadUuid());

        if (readCharacteristic == null) {
            dispatchCode(OnOperatorActionListener.ERROR_READ_FAILED);
            return;
        }

        /*正常流程为startRead后开启WatcherDog开始读取,开启读取后,经过onChacteristicRead,再读取,然后直到解码完全部的数据包后,
        取消计时器放回结果 */
        gatt.readCharacteristic(readCharacteristic);
        timeoutDog.startTimer(timeout);

    }

    /**
     * 连接蓝牙
     *
     * @param context 上下文
     * @param device  所连接到的蓝牙设备
     */
    public void connect(Context context, BluetoothDevice device) {
        connect(context, device,
                BLEMangerGlobalConfig.getInstance().getConnectTimeout());
    }
    /**
     * 连接蓝牙
     *
     * @param context 上下文
     * @param device  所连接到的蓝牙设备
     * @param timeout  连接设备的超时
     */
    public void connect(Context context, BluetoothDevice device, long timeout) {
        // This path always passes autoConnect true to connectGatt; the four-argument form lets the
        // caller choose.
        connect(context,device, timeout, true);
    }

    /**
     * Passes the application context to connectGatt. The returned gatt is kept only so it can be
     * closed on a connect timeout; this.gatt is
     * set only once service discovery calls back. With autoConnect true, Android waits for the
     * device to become available, and the timer bounds that wait.
     */
    public void connect(Context context, BluetoothDevice device, long timeout,boolean autoConnect) {
        mode = MODE_CONNECT;
        connectingGatt = device.connectGatt(context.getApplicationContext(), autoConnect, this);
        timeoutDog.startTimer(timeout);
    }

    public void setConnectionStateChangeListener(OnConnectionStateChangeListener listener) {
        // Called directly from onConnectionStateChange rather than posted to the main looper, and
        // only when the status is GATT_SUCCESS.
        connectionListener = listener;
    }

    public void setOperatorActionListener(OnOperatorActionListener listener) {
        // Results already posted but not yet run also go to the new listener, because the
        // runnables read this field when they run.
        actionListener = listener;
    }

    /**
     * @param command 要写入的指令
     */
    public void write(HBCommand command) {
        // The command timeout is read from BLEMangerGlobalConfig each time this is called.
        write(command, BLEMangerGlobalConfig.getInstance().getCommandTimeout());
    }

    /**
     * @param command 要写入的指令
     * @param timeout 指令超时时间 ms
     */
    public void write(HBCommand command, long timeout) {
        if (gatt == null) {
            postCode(OnOperatorActionListener.ERROR_NOT_CONNECTED);
            return;
        }

        mode = MODE_WRITE;
        packetIndex = 0;
        // Packets are built before the service lookup; if the lookup fails they stay in
        // writePackets, but nothing is sent and no timer runs.
        writePackets = HBCommandCoder.toPackages(command);

        BluetoothGattService service = gatt.getService(getServiceUuid());
        if (service == null) {
            dispatchCode(OnOperatorActionListener.ERROR_WRITE_FAILED);
            return;
        }
        BluetoothGattCharacteristic writeCharacteristic = service.getCharacteristic(getWriteUuid());
        if (writeCharacteristic == null) {
            dispatchCode(OnOperatorActionListener.ERROR_WRITE_FAILED);
            return;
        }


        // Only the first packet is written here; onCharacteristicWrite drives the rest. The timer,
        // started first, covers the whole command.
        timeoutDog.startTimer(timeout);
        writeNextPacket(gatt, writeCharacteristic);
    }

    public void write(HBCommandWithPackage command) {
        write(command, BLEMangerGlobalConfig.getInstance().getCommandTimeout());
    }

    /**
     * Works like write(HBCommand), except that the packets are the caller's raw byte arrays, sent
     * one per write in the order given.
     */
    public void write(HBCommandWithPackage command, long timeout) {
        if (gatt == null) {
            postCode(OnOperatorActionListener.ERROR_NOT_CONNECTED);
            return;
        }

        mode = MODE_WRITE;
        packetIndex = 0;
        writePackets = HBCommandCoder.toPackages(command);

        BluetoothGattService service = gatt.getService(getServiceUuid());
        if (service == null) {
            dispatchCode(OnOperatorActionListener.ERROR_WRITE_FAILED);
            return;
        }
        BluetoothGattCharacteristic writeCharacteristic = service.getCharacteristic(getWriteUuid());
        if (writeCharacteristic == null) {
            dispatchCode(OnOperatorActionListener.ERROR_WRITE_FAILED);
            return;
        }


        timeoutDog.startTimer(timeout);
        writeNextPacket(gatt, writeCharacteristic);
    }

    public void setServiceUuid(String uuid) {
        // UUID.fromString throws IllegalArgumentException for a malformed string, and the previous
        // UUID stays in place.
        serviceUuid = UUID.fromString(uuid);
    }

    public void setNotifyEnabled(boolean enabled) {
        notifyEnabled = enabled;
    }

    public void disconnect() {
        if (gatt != null) {
            // Notifications are turned off before close only if they were enabled. Once gatt is
            // cleared, write and startRead report ERROR_NOT_CONNECTED until a new connection
            // finishes discovery.
            if (notifyEnabled) {
                stopNotify();
            }
            gatt.close();
            gatt = null;
        }
    }

    public void setWriteUuid(String uuid) {
        writeUuid = UUID.fromString(uuid);
    }

    public void startRead() {
        startRead(BLEMangerGlobalConfig.getInstance().getReadTimeout());
    }

    public void setReadUuid(String uuid) {
        readUuid = UUID.fromString(uuid);
    }

    public void clearReadPackets() {
        readPackets.clear();
    }

    public void setNotifyUuid(String uuid) {
        notifyUuid = UUID.fromString(uuid);
    }

    /**
     * notifyPackets are emptied only here or after a decode attempt; startRead clears only
     * readPackets.
     */
    public void clearNotifyPackets() {
        notifyPackets.clear();
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getWriteUuid() {
        return writeUuid;
    }

    public UUID getReadUuid() {
        return readUuid;
    }

    public UUID getNotifyUuid() {
        return notifyUuid;
    }

    /**
     * 收到设备的特征值变化通知时触发
     *
     * @param gatt           当前操作的连接
     * @param characteristic 得到通知的 Caracteristic
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        // Notifications go through the same unpacking as reads, but their packets collect in
        // notifyPackets.
        handleReceived(characteristic, false);
    }

    /**
     * 主动读取特征值完成时触发
     *
     * @param gatt           当前操作的连接
     * @param characteristic 当前的特征
     * @param status         可查阅{@link BluetoothGatt}
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic,
                                     int status) {
        super.onCharacteristicRead(gatt, characteristic, status);

        String hex = HexUtils.bytesToHexString(characteristic.getValue());
        Log.d(TAG, gatt.getDevice().getName() + "   recieved " + hex + " status: " + status);
        // A failed read status ends the read with ERROR_READ_FAILED and cancels the timer.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            handleReceived(characteristic, true);
        } else {
            postCode(OnOperatorActionListener.ERROR_READ_FAILED);
        }
    }

    /**
     * 写入完成后继续写入下一个数据包
     *
     * @param gatt           当前操作的连接
     * @param characteristic 当前操作的特征
     * @param status         可查阅{@link BluetoothGatt}
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
                                      BluetoothGattCharacteristic characteristic,
                                      int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The characteristic from the callback is used to send the next packet, so the chain
            // continues until writeNextPacket posts ACTION_WRITE_DONE.
            writeNextPacket(gatt, characteristic);
        } else {
            postCode(OnOperatorActionListener.ERROR_WRITE_FAILED);
        }
    }

    /**
     * 连接状态的变更触发
     *
     * @param status   GATT的链接状态信息，可查阅{@link BluetoothGatt}
     * @param newState 当前新的连接状态, 可查阅{@link BluetoothGatt}
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        // On a failed status, the reported gatt is closed unless it is the working connection, and
        // ERROR_CONNECT_FAILED is posted; the connection listener is not told.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e(TAG, "Cannot connect device with error status: " + status);
            if (this.gatt != gatt) {
                gatt.close();
            }
            postCode(OnOperatorActionListener.ERROR_CONNECT_FAILED);
            return;
        }

        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // Being connected alone reports nothing: ACTION_CONNECTED waits for service discovery,
            // and the connect timer keeps running until then.
            gatt.discoverServices();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            // A disconnect cancels whatever timer is running, so the pending operation gets no
            // timeout error.
            cancelTimeout();
        }

        if (connectionListener != null) {
            connectionListener.onConnectionStateChanged(gatt, status, newState);
        }
    }

    /**
     * 搜索到gatt上的设备
     *
     * @param gatt   服务所在的gatt
     * @param status {@link BluetoothGatt}
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        // The gatt is stored before the status is checked. If discovery failed, no
        // ACTION_CONNECTED is posted and the connect timer is left running.
        this.gatt = gatt;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (notifyEnabled) {
                startNotify();
            }
            // Posting ACTION_CONNECTED cancels the connect timer through postError.
            postError(OnOperatorActionListener.ACTION_CONNECTED, null);
        }
    }
}
