/*
 * Supplies the handler that each Sp delegate built with this scope uses.
 */
package com.cytavel.vehicle.sp

interface SpScope {
    val handler: SpHandler
}
