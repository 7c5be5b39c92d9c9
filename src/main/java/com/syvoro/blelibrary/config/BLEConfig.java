package com.syvoro.blelibrary.config;

import java.util.UUID;

/**
 * 蓝牙配置
 */

public class BLEConfig {
    /** 扫描超时时间 */
    public static final long scanTimeoutMillis = 10 * 1000;
    /** 连接超时时间 */
    public static final long connectTimeoutMillis = 3500;
    /** 写入超时时长 */
    public static final long writeTimeoutMillis = 3500;
    /** 读取超时时长 */
    public static final long readTimeoutMillis = 3500;

    /** 服务协议ID */
    public static final UUID serviceUuid = UUID.fromString("0000fee8-0000-1000-8000-00805f9b34fb");
    /* 蓝牙订阅端特征ID */
    public static final UUID notifyCharUuid = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    /* 蓝牙写入端特征ID */
    public static final UUID writeCharUuid = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
    /* 蓝牙读取端特征ID */
    public static final UUID readCharUuid = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");
}
