/*
 * Write parameters: a list of byte-array payloads, stored by reference, plus the context and
 * timeout from BleTO.
 */
package com.syvoro.blelibrary.newble.dto;

import java.util.List;

public class WriteTO extends BleTO {

    private List<byte[]> payloads;

    public void setPayloads(List<byte[]> payloads) {
        this.payloads = payloads;
    }

    public List<byte[]> getPayloads() {
        return payloads;
    }

}
