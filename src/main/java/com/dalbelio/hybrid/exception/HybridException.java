package com.dalbelio.hybrid.exception;

/** A hybrid service that is declared wrongly. */
public class HybridException extends RuntimeException {
    public HybridException(String message) {
        super(message);
    }
}
