package com.cytavel.routerprotocol.service.driverauth.model

/**
 * The context of one driver-auth H5 call, handed with its JsCallProto to the driver-auth method
 * services; no caller in the tree reads a member of it.
 */
class ServiceCallContext
