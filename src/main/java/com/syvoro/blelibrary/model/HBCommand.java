/*
 * Holds a command's bytes and a two-byte CRC computed from them once, at construction. The bytes
 * come from hex text, from a string's raw bytes, or from an array stored without copying.
 */
package com.syvoro.blelibrary.model;

import com.syvoro.blelibrary.Utils.HexUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 指令数据对象
 */
public class HBCommand {
    private byte[] data;
    private byte[] crc;

    public HBCommand(String data) {
        this(data, true);
    }
    /**
     * With balance true each hex pair becomes one byte, e.g. "0AFF" gives {0x0A, (byte) 0xFF}; an
     * odd last digit is dropped, and a non-hex pair throws NumberFormatException.
     */
    public HBCommand(String data, boolean balance) {
        if (balance) {
            ByteBuffer byteBuffer = ByteBuffer.allocate(data.length() / 2);
            char[] buffer = new char[2];
            for (int i = 0; i < (data.length() / 2); i++) {
                buffer[0] = data.charAt(i * 2);
                buffer[1] = data.charAt(i * 2 + 1);
                String str = new String(buffer, 0, 2);
                byte value = (byte) (Integer.parseInt(str, 16) & 0xFF);
                byteBuffer.put(value);
            }
            this.data = byteBuffer.array();
        } else {
            this.data = data.getBytes();
        }
        this.crc = HBPackageData.computeCrcBytes(this.data);
    }
    public HBCommand(byte[] data) {
        this.data = data;
        this.crc = HBPackageData.computeCrcBytes(data);
    }

    public String toHexString() {
        return HexUtils.bytesToHex(data);
    }

    /**
     * Recomputes from the current data and ignores the stored crc, so edits made through getData
     * are counted.
     */
    public boolean crcMatches(byte[] crc) {
        byte[] crcValue = HBPackageData.computeCrcBytes(this.data);
        return Arrays.equals(crc, crcValue);
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getCrc() {
        return crc;
    }
}
