package com.syvoro.blelibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Looper;

import com.syvoro.blelibrary.config.BLEConfig;
import com.syvoro.blelibrary.model.HBCommand;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BleOperatorTest {
    private final List<String> actions = new ArrayList<>();

    private final BleOperator operator = new BleOperator(new OnOperatorActionListener() {
        @Override
        public void onAction(int code) {
            actions.add(String.valueOf(code));
        }

        @Override
        public void onAction(int code, String data) {
            actions.add(code + ":" + data);
        }
    });

    private void notifyFrame(byte[] frame) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                BLEConfig.readCharUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        characteristic.setValue(frame);
        operator.onCharacteristicChanged(null, characteristic);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notifiedFrameIsReportedAsCommandHex() {
        notifyFrame(HBCommandCoder.toPackages(new HBCommand("A1B2C3")).get(0).toBytes());

        assertEquals("3:A1B2C3", actions.get(0));
    }

    @Test
    public void corruptFrameReportsCrcError() {
        byte[] frame = HBCommandCoder.toPackages(new HBCommand("A1B2C3")).get(0).toBytes();
        frame[0] ^= 0x01;
        notifyFrame(frame);

        assertEquals(String.valueOf(OnOperatorActionListener.ERROR_CRC), actions.get(0));
    }
}
