package com.cytavel.magiccube.v2;

/**
 * How a card load ends. A failure carries one of DSLParser.ErrorCode and a message; a caller
 * that only waits for success passes a lambda.
 */
public interface OnLoadStateListener {

    void onLoadSuccess();

    default void onLoadFailed(int code, String msg) {
    }
}
