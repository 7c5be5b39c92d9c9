/*
 * Turns a yes/no dialog result into the gateway callback by passing the confirm flag straight
 * through.
 */
package com.cytavel.hitch.flutter

import com.cytavel.sparrow_gateway.entity.ServiceEntity

class DriverInfoDialogListener(private val serviceEntity: ServiceEntity) : ((Boolean) -> Unit) {
    override fun invoke(isConfirm: Boolean) {
        serviceEntity.callback.onCallback(isConfirm)
    }
}
