/*
 * Empty result type for a disconnect; its instances carry no data.
 */
package com.syvoro.blelibrary.newble.dto;

public class DisconnectRetTO {
}
