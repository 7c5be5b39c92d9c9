package com.syvoro.blelibrary.exception;

/**
 * Data handed to a payload is longer than that payload can carry.
 */
public class OverLengthException extends RuntimeException {
    public OverLengthException(String target, int maxLength) {
        super(target + " holds at most " + maxLength + " bytes");
    }
}
