/*
 * Converts between a command's bytes and the packets sent over BLE. toPackages splits data longer
 * than 15 bytes into a first packet of 13 bytes carrying the command CRC, middle packets of 15
 * bytes and a last packet flagged as final. Shorter data goes out as one packet. fromPackages
 * joins the payloads back together in list order and checks a multi-packet result against the CRC
 * held in the first packet.
 */
package com.syvoro.blelibrary;

import com.syvoro.blelibrary.exception.CRCErrorException;
import com.syvoro.blelibrary.model.HBCommand;
import com.syvoro.blelibrary.model.HBCommandWithPackage;
import com.syvoro.blelibrary.model.HBPackageData;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HBCommandCoder {
    /**
     * 把数据包转化为命令
     * @param pgs
     * @return
     */
    public static HBCommand fromPackages (List<HBPackageData> pgs) throws CRCErrorException {
        // An empty list gives null; a single packet is taken as the whole command without any CRC
        // check.
        if (pgs.size() == 0) {
            return null;
        } else if (pgs.size() == 1) {
            HBPackageData pg = pgs.get(0);
            return new HBCommand(pg.getPayload().getData());
        } else if (pgs.size() > 1) {
            // The buffer is sized from each packet's getPayloadLength and filled from getData in
            // list order, so the list must hold the packets in the order they were sent.
            int totalLength = 0;
            for (HBPackageData pg : pgs) {
                totalLength += pg.getPayloadLength();
            }
            ByteBuffer buffer = ByteBuffer.allocate(totalLength);
            for (HBPackageData pg : pgs) {
                buffer.put(pg.getPayload().getData());
            }
            // 手里有足够的数据包解码为命令
            HBCommand command = new HBCommand(buffer.array());
            // Only the first packet's payload CRC is compared; that is the packet toPackages fills
            // through setDataWithCrc.
            if (command.crcMatches(pgs.get(0).getPayload().getCrc())) {
                return command;
            } else {
                throw new CRCErrorException();
            }
        }
        return null;
    }

    /**
     * 把命令转化为数据包
     * @param command
     * @return
     */
    public static List<HBPackageData> toPackages (HBCommand command) {
        if (command == null) {
            return null;
        }

        List<HBPackageData> packageDataList = new ArrayList<>();

        // Example with 40 bytes: the first packet holds bytes 0-12 plus the CRC, at offset 0. That
        // leaves 27 bytes, more than 15, so a middle packet holds bytes 13-27 at offset 13. The
        // remaining 12 bytes form the last packet, bytes 28-39 at offset 28, flagged as final.
        if (command.getData().length > 15) { // 分包
            byte[] origin = command.getData();

            /*-----------------------------------------long package area-----------------------------------------*/
            int index = 0;
            byte[] payload;
            int displacement = 0;
            while (true) {
                HBPackageData packageData;
                // The first packet always takes exactly 13 bytes; the length check above ensures
                // at least 16 bytes are there.
                if (index == 0) { // 首包

                    payload = ByteBuffer
                            .allocate(13)
                            .put(origin, displacement, 13)
                            .array();

                    // The first argument to pack is the offset of this slice within the command
                    // data, so it is 0 for the first packet.
                    packageData = new HBPackageData()
                            .pack(
                                    displacement,
                                    false,
                                    new HBPackageData.HBPackagePayload()
                                            .setDataWithCrc(command.getCrc(), payload));

                    displacement += payload.length;
                } else {
                    // 中间包或尾包
                    if (origin.length - displacement > 15) { // 中间包
                        // Exactly 16 remaining bytes still give a middle packet of 15 and a last
                        // packet of 1; 15 or fewer remaining bytes go into the last packet.
                        payload = ByteBuffer
                                .allocate(15)
                                .put(origin, displacement, 15)
                                .array();
                        packageData = new HBPackageData()
                                .pack(
                                        displacement,
                                        false,
                                        new HBPackageData.HBPackagePayload()
                                                .setData(payload));

                        displacement += payload.length;
                    } else { // 尾包
                        payload = ByteBuffer
                                .allocate(origin.length - displacement)
                                .put(origin, displacement, origin.length - displacement)
                                .array();
                        packageData = new HBPackageData()
                                .pack(
                                        displacement,
                                        true,
                                        new HBPackageData.HBPackagePayload()
                                                .setData(payload));
                        // The last packet is added here because break skips the shared add below.
                        // It holds 1 to 15 bytes, never zero, since at least one byte remains
                        // whenever this branch is reached.
                        packageDataList.add(packageData);
                        break;
                    }
                }
                packageDataList.add(packageData);
                index++;
            }
            /*-----------------------------------------long package area-----------------------------------------*/
        } else {
            // Data of 15 bytes or fewer, empty data included, is sent as one packet at offset 0,
            // flagged as final and carrying no CRC.
            packageDataList.add(
                    new HBPackageData()
                            .pack(0,
                                    true,
                                    new HBPackageData.HBPackagePayload()
                                            .setData(command.getData())));
        }

        return packageDataList;
    }

    /**
     * 把命令转化为数据包
     * @param command
     * @return
     */
    public static List<HBPackageData> toPackages (HBCommandWithPackage command) {
        // Returns null when the command or its package list is missing. Otherwise each raw array
        // becomes one packet through setRawBytes, in order, with no splitting and no CRC added
        // here.
        if (command == null || command.getPackages() == null) {
            return null;
        }

        List<HBPackageData> result = new ArrayList<>();
        for (byte[] p : command.getPackages()) {
            HBPackageData pkg = new HBPackageData();
            pkg.setRawBytes(p);
            result.add(pkg);
        }

        return result;
    }
}
