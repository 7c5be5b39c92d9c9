/*
 * Declares an empty public class with no fields or methods.
 */
package com.cytavel.moped.platform.consts;

public class MopedRideConfig {
}
