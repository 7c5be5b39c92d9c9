/*
 * Holds one shared constant, the URL of a common empty-state image.
 */
package com.cytavel.platform.balance.model

object ImageUrl {
    const val COMMON_EMPTY = "https://resource.example/balance_common_empty.png"
}
