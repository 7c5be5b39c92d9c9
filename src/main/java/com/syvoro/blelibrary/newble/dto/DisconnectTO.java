/*
 * Disconnect parameters; only the context and timeout from BleTO apply.
 */
package com.syvoro.blelibrary.newble.dto;

public class DisconnectTO extends BleTO {
}
