/*
 * Enumerates exactly two values, Native and Flutter; their ordinals follow declaration order.
 */
package com.cytavel.moped.platform.route

enum class PLATFORM {
    Native,
    Flutter
}
