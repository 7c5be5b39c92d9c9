/*
 * Codes BleOperator reports: 1-3 are completed actions and use onAction(code, data), where only
 * ACTION_READ_DONE carries data (the command in hex). The 10s are connection errors, the 20s read
 * errors and the 30s write errors, all sent through onAction(code).
 */
package com.syvoro.blelibrary;

public interface OnOperatorActionListener {
    int ACTION_CONNECTED = 1;
    int ACTION_WRITE_DONE = 2;
    int ACTION_READ_DONE = 3;


    //IO 相关
    int ERROR_CONNECT_FAILED = 10;
    int ERROR_CONNECT_TIMEOUT = 11;

    int ERROR_NOT_CONNECTED = 12;

    int ERROR_READ_FAILED = 20;
    int ERROR_CRC = 21;
    int ERROR_UNPACK_OVERSIZE = 22;

    int ERROR_READ_TIMEOUT = 23;


    int ERROR_NO_COMMAND = 24;
    int ERROR_WRITE_FAILED = 30;
    int ERROR_WRITE_TIMEOUT = 31;

    void onAction(int code);

    void onAction(int code, String data);
}
