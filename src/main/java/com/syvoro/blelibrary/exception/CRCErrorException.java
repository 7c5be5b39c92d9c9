package com.syvoro.blelibrary.exception;

/**
 * A frame's or a command's CRC does not match the CRC computed over its bytes.
 */
public class CRCErrorException extends Exception {
    public CRCErrorException() {
        super("CRC mismatch");
    }
}
