/*
 * Builds and parses one frame laid out as crc(2) | commandId(2, big-endian) | flags(1) | payload.
 * The low 7 bits of flags give the payload data length, and bit 0x80 is the CRC flag. pack fills
 * the fields from a command id and payload, unpack fills them from received bytes, and toBytes
 * serializes them, so one of the first two must run before toBytes unless setRawBytes gave
 * replacement bytes. The frame CRC covers commandId, flags and payload bytes.
 */
package com.syvoro.blelibrary.model;

import com.syvoro.blelibrary.Utils.CRC16;
import com.syvoro.blelibrary.exception.CRCErrorException;
import com.syvoro.blelibrary.exception.OverLengthException;
import com.syvoro.blelibrary.exception.UnPackOutOfSizeException;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 数据打包的内容
 */

public class HBPackageData {
    /**
     * Widths of the header fields, which unpack reads in the order crc, commandId, flags.
     */
    public static final int commandIdSize = 2;

    public static final int flagsSize = 1;

    public static final int crcSize = 2;
    // 数据包数据大小
    public static final int maxPayloadSize = 15;
    // 数据包完整包数据大小
    public static final int maxPayloadWithCrcSize = 18;

    // 完整数据最大包大小
    public static final int maxPacketBodySize = 20;

    // 数据最大大小
    public static final int maxFrameSize = 23;

    private byte[] crc;

    private byte[] commandId;

    private byte flags;

    private HBPackagePayload payload;

    /**
     * When set, toBytes returns this array instead of serializing the fields.
     */
    private byte[] overrideBytes = null;

    /**
     * Splits the low 16 bits of the CRC16 value big-endian, e.g. 0xABCD gives {0xAB, 0xCD}.
     */
    static byte[] computeCrcBytes(byte[] data) {
        int crcValue = CRC16.calculate(data);
        byte[] crc = new byte[2];
        crc[0] = (byte) ((crcValue >> 8) & 0xFF);
        crc[1] = (byte) (crcValue & 0xFF);
        return crc;
    }

    /**
     * Example: commandId 0x1234 with 5 data bytes and hasCRC true gives commandId {0x12, 0x34} and
     * flags 0x85. The flags length counts data only, while the frame CRC covers the full payload
     * bytes, including any payload CRC.
     */
    public HBPackageData pack(int commandId, boolean hasCRC, HBPackagePayload payload) {
        int commandIdHigh = commandId & 0xff00;
        int commandIdLow = commandId & 0x00ff;
        byte[] commandIdValue = new byte[2];
        commandIdValue[0] = (byte) (commandIdHigh >> 8);
        commandIdValue[1] = (byte) commandIdLow;
        this.commandId = commandIdValue;
        byte flags = (byte) (payload.getDataLength() & 0xFF);
        if (hasCRC) flags |= 0x80;
        this.flags = flags;
        this.payload = payload;
        byte[] rawBuffer = ByteBuffer.allocate(payload.toBytes().length + 3).put(commandIdValue).put(flags).put(payload.toBytes()).array();
        this.crc = computeCrcBytes(rawBuffer);
        return this;
    }

    public HBPackageData unpack(byte[] data) throws CRCErrorException,UnPackOutOfSizeException {
        if (data.length > maxFrameSize) throw new UnPackOutOfSizeException();
        boolean hasPayloadCRC = false;
        try {
            this.crc = Arrays.copyOfRange(data, 0, crcSize);
            this.commandId = Arrays.copyOfRange(data, crcSize, crcSize + commandIdSize);
            this.flags = Arrays.copyOfRange(data, crcSize + commandIdSize, crcSize + commandIdSize + flagsSize)[0];
            // A payload CRC is read only when the 0x80 flag is clear and the command id is 0; it
            // adds two bytes ahead of the data.
            if (!hasPayloadCrc() && getCommandId() == 0) {
                hasPayloadCRC = true;
            }
            int payloadBytesLen = hasPayloadCRC ? (getPayloadLength() + 2) : (getPayloadLength());
            // If the flags claim more bytes than the frame holds, copyOfRange fills the rest with
            // zeros; a claimed length that makes the payload longer than 18 bytes is then refused
            // by parse.
            byte[] payloadBytes = Arrays.copyOfRange(data, crcSize + commandIdSize + flagsSize, crcSize + commandIdSize + flagsSize + payloadBytesLen);
            this.payload = new HBPackagePayload().parse(payloadBytes, hasPayloadCRC);
            if (!this.verifyCrc(crc)) throw new CRCErrorException();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new UnPackOutOfSizeException();
        }
        return this;
    }

    public byte[] toBytes() {
        if (overrideBytes != null) {
            return overrideBytes;
        }

        return ByteBuffer.allocate(crcSize + commandIdSize + flagsSize + payload.toBytes().length).put(crc).put(commandId).put(flags).put(payload.toBytes()).array();
    }

    /**
     * Big-endian, e.g. {0x12, 0x34} gives 0x1234 (4660).
     */
    public int getCommandId() {
        int one = 0;
        one += (commandId[0] & 0xFF) << 8;
        one += commandId[1] & 0xFF;
        return one;
    }

    public void setRawBytes(byte[] newBytes) {
        this.overrideBytes = newBytes;
    }

    public int getPayloadLength() {
        int one = 0;
        one += flags & 0x7F;
        return one;
    }

    public boolean verifyCrc(byte[] crc) {
        byte[] crcValue = computeCrcBytes(ByteBuffer.allocate(this.payload.toBytes().length + commandIdSize + flagsSize).put(commandId).put(flags).put(this.payload.toBytes()).array());
        return Arrays.equals(crc, crcValue);
    }

    public boolean hasPayloadCrc() {
        int one = 0;
        one += flags & 0x80;
        return (one != 0);
    }

    public byte[] getCrc() {
        return crc;
    }

    public HBPackagePayload getPayload() {
        return payload;
    }

    /**
     * Payload body: an optional two-byte CRC followed by data. setData caps the data at 15 bytes,
     * setDataWithCrc caps it at 13 bytes with a crc of unchecked length, and parse caps the raw
     * input at 18 bytes, CRC included.
     */
    public static class HBPackagePayload {
        private byte[] crc;
        private byte[] data;

        public final static int maxPayloadLength = 15;

        public final static int maxPayloadWithCrcLength = 13;
        public final static int maxRawPayloadLength = 18;
        public final static int maxPacketBodyLength = 16;

        public HBPackagePayload setData(byte[] data) {
            if (data.length > maxPayloadLength) throw new OverLengthException("HBPackagePayload", maxPayloadLength);
            this.data = data;
            return this;
        }

        public HBPackagePayload parse(byte[] data, boolean containsCrc) throws UnPackOutOfSizeException {
            if (data.length > maxRawPayloadLength) throw new UnPackOutOfSizeException();
            if (containsCrc) {
                this.crc = Arrays.copyOfRange(data, 0, crcSize);
                this.data = Arrays.copyOfRange(data, crcSize, data.length);
            } else {
                this.data = Arrays.copyOf(data, data.length);
            }
            return this;
        }

        public HBPackagePayload setDataWithCrc(byte[] crc, byte[] data) {
            if (data.length > maxPayloadWithCrcLength) throw new OverLengthException("HBPackagePayload with CRC", maxPayloadWithCrcLength);
            this.crc = crc;
            this.data = data;
            return this;
        }

        public byte[] getCrc() {
            return crc;
        }

        public int getDataLength() {
            return data.length;
        }

        public byte[] getData() {
            return data;
        }

        /**
         * Without a CRC the data array itself is returned, not a copy.
         */
        public byte[] toBytes() {
            if (crc != null) {
                return ByteBuffer.allocate(crc.length + data.length).put(crc).put(data).array();
            } else {
                return data;
            }
        }
    }
}
