package com.syvoro.blelibrary.exception;

/**
 * A received frame or payload is longer than the protocol allows, or shorter than its header says.
 */
public class UnPackOutOfSizeException extends Exception {
    public UnPackOutOfSizeException() {
        super("package out of size");
    }
}
