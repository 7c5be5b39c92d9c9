package com.syvoro.blelibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.syvoro.blelibrary.exception.CRCErrorException;
import com.syvoro.blelibrary.exception.OverLengthException;
import com.syvoro.blelibrary.exception.UnPackOutOfSizeException;
import com.syvoro.blelibrary.model.HBCommand;
import com.syvoro.blelibrary.model.HBPackageData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HBCommandCoderTest {
    private static byte[] commandBytes(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) (i * 7 + 1);
        }
        return data;
    }

    /** Sends each packet over the wire as bytes and unpacks it, as the receiving side does. */
    private static List<HBPackageData> overTheWire(List<HBPackageData> sent) throws Exception {
        List<HBPackageData> received = new ArrayList<>();
        for (HBPackageData packet : sent) {
            received.add(new HBPackageData().unpack(packet.toBytes()));
        }
        return received;
    }

    @Test
    public void longCommandSplitsIntoFramesAndJoinsBack() throws Exception {
        byte[] data = commandBytes(40);
        List<HBPackageData> received = overTheWire(HBCommandCoder.toPackages(new HBCommand(data)));

        // 13 bytes beside the command CRC, then 15, then the last 12
        assertEquals(3, received.size());
        assertEquals(0, received.get(0).getCommandId());
        assertEquals(13, received.get(1).getCommandId());
        assertEquals(28, received.get(2).getCommandId());
        assertFalse(received.get(0).hasPayloadCrc());
        assertFalse(received.get(1).hasPayloadCrc());
        assertTrue(received.get(2).hasPayloadCrc());
        assertArrayEquals(data, HBCommandCoder.fromPackages(received).getData());
    }

    @Test
    public void shortCommandIsOneLastFrame() throws Exception {
        List<HBPackageData> received = overTheWire(HBCommandCoder.toPackages(new HBCommand("0A1F")));

        assertEquals(1, received.size());
        assertTrue(received.get(0).hasPayloadCrc());
        assertEquals("0A1F", HBCommandCoder.fromPackages(received).toHexString());
    }

    @Test
    public void crcMismatchesAreRejected() throws Exception {
        byte[] frame = HBCommandCoder.toPackages(new HBCommand("0A1F")).get(0).toBytes();
        frame[frame.length - 1] ^= 0x01;
        assertThrows(CRCErrorException.class, () -> new HBPackageData().unpack(frame));

        // Every frame is intact, but the command CRC in the first one is not the joined data's
        byte[] data = commandBytes(20);
        List<HBPackageData> sent = HBCommandCoder.toPackages(new HBCommand(data));
        byte[] head = new byte[13];
        System.arraycopy(data, 0, head, 0, 13);
        sent.set(0, new HBPackageData().pack(0, false,
                new HBPackageData.HBPackagePayload().setDataWithCrc(new byte[]{0, 0}, head)));
        List<HBPackageData> received = overTheWire(sent);
        assertThrows(CRCErrorException.class, () -> HBCommandCoder.fromPackages(received));
    }

    @Test
    public void sizeLimitsAreEnforced() {
        assertThrows(UnPackOutOfSizeException.class, () -> new HBPackageData().unpack(new byte[24]));
        assertThrows(UnPackOutOfSizeException.class, () -> new HBPackageData().unpack(new byte[1]));
        assertThrows(OverLengthException.class,
                () -> new HBPackageData.HBPackagePayload().setData(new byte[16]));
        assertThrows(OverLengthException.class,
                () -> new HBPackageData.HBPackagePayload().setDataWithCrc(new byte[2], new byte[14]));
    }
}
