package com.talrelia.cknetworking.protocol;

import com.talrelia.cknetworking.utils.UUIDUtils;

/** The keep-alive frame: the client sends it on every beat and the server sends it back. */
public class HeartbeatProtocol extends Protocol {

    public static final String CODE = "0000";

    public HeartbeatProtocol() {
        this(UUIDUtils.getUUID());
    }

    public HeartbeatProtocol(String seq) {
        super(CODE, seq, null);
    }
}
