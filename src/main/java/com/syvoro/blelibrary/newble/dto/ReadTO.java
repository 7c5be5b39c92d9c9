/*
 * Read parameters; adds nothing beyond the context and timeout from BleTO.
 */
package com.syvoro.blelibrary.newble.dto;

public class ReadTO extends BleTO {

}
