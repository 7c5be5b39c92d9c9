package com.syvoro.blelibrary.newble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.syvoro.blelibrary.HBCommandCoder;
import com.syvoro.blelibrary.Utils.HexUtils;
import com.syvoro.blelibrary.model.HBCommand;
import com.syvoro.blelibrary.model.HBPackageData;
import com.syvoro.blelibrary.newble.dto.ConnectRetTO;
import com.syvoro.blelibrary.newble.dto.ConnectTO;
import com.syvoro.blelibrary.newble.dto.ReadRetTO;
import com.syvoro.blelibrary.newble.dto.ReadTO;
import com.syvoro.blelibrary.newble.dto.WriteRetTO;
import com.syvoro.blelibrary.newble.dto.WriteTO;
import com.syvoro.blelibrary.newble.strategy.BleForthNotifyOpenLock;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleHelperTest {
    private static final String ADDRESS = "00:11:22:33:AA:BB";

    @Before
    public void runIoWorkInline() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    @Test
    public void connectsThenDecodesACommandNotifiedInSeveralFrames() {
        BleForthNotifyOpenLock lock = new BleForthNotifyOpenLock();
        BleHelper helper = new BleHelper(lock);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        ConnectTO connectTO = new ConnectTO();
        connectTO.setContext(RuntimeEnvironment.getApplication());
        connectTO.setDevice(device);
        connectTO.setTimeout(10);

        TestObserver<ConnectRetTO> connected = helper.connect(connectTO).test();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000fee8-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
                UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(notify);
        shadowOf(gatt).notifyConnection(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();

        connected.assertValueCount(1);
        assertEquals(ConnectRetTO.Status.SUCCESS, connected.values().get(0).getStatus());
        assertEquals(gatt, connected.values().get(0).getGatt());

        TestObserver<ReadRetTO> read = helper.observeRead(new ReadTO()).test();
        byte[] command = new byte[30];
        for (int i = 0; i < command.length; i++) {
            command[i] = (byte) (0xF0 - i);
        }
        for (HBPackageData frame : HBCommandCoder.toPackages(new HBCommand(command))) {
            notify.setValue(frame.toBytes());
            lock.onCharacteristicChanged(gatt, notify);
        }
        shadowOf(Looper.getMainLooper()).idle();

        read.assertValueCount(1);
        assertEquals(ReadRetTO.Status.SUCCESS, read.values().get(0).getStatus());
        assertEquals(HexUtils.bytesToHex(command), read.values().get(0).getMessage());
    }

    @Test
    public void aCommandOfThreeChunksIsWrittenWhole() {
        BleForthNotifyOpenLock lock = new BleForthNotifyOpenLock();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        ConnectTO connectTO = new ConnectTO();
        connectTO.setContext(RuntimeEnvironment.getApplication());
        connectTO.setDevice(device);
        connectTO.setTimeout(10);
        lock.connect(connectTO).test();
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000fee8-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(
                UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(ADDRESS);
        shadowOf(Looper.getMainLooper()).idle();

        WriteTO writeTO = new WriteTO();
        writeTO.setTimeout(10);
        writeTO.setPayloads(Arrays.asList(new byte[] {1}, new byte[] {2}, new byte[] {3}));
        TestObserver<WriteRetTO> written = lock.write(writeTO).test();
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new byte[] {3}, shadowOf(gatt).getLatestWrittenBytes());
        written.assertValueCount(1);
        assertEquals(WriteRetTO.Status.SUCCESS, written.values().get(0).getStatus());
    }
}
