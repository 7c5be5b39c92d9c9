package com.cytavel.service.productcenter

import com.cytavel.router.HelloRouter

/**
 * The user-growth services' locator: one instance that hands out the services their modules
 * register with the router.
 */
class UGHPServiceManager private constructor() {

    /** The hitch passenger's services; with no module registered, nothing is joined. */
    val hitchPaxMethodService: IHitchPaxMethodService
        get() = HelloRouter.getService(IHitchPaxMethodService::class.java) ?: NONE

    interface IHitchPaxMethodService {
        /** Joins the passenger's Bluetooth to the ride's, so the car can tell the passenger is aboard. */
        fun doUnionBluetooth()
    }

    companion object {
        @JvmStatic
        val instance = UGHPServiceManager()

        private val NONE = object : IHitchPaxMethodService {
            override fun doUnionBluetooth() {}
        }
    }
}
