/*
 * Holds the SDK version string that BaseBalanceAction copies into each action.
 */
package com.cytavel.platform.balance.model

object PBConstants {
    val sdkVersion = "1.2.5"
}
