package com.talrelia.ckshare;

public final class Constant {

    /** The local broadcast that tells of a finished WeChat share. */
    public static final String RECEIVER_ACTION_SHARE = "com.talrelia.ckshare.action.share";

    private Constant() {
    }
}
