package com.cytavel.hitch.wmrouter

import com.cytavel.routerprotocol.service.driverauth.services.BaseDriverAuthCommonMethodImpl

/**
 * The driver auth common methods for this app, registered under its class name; it keeps the base's answers.
 */
class DriverAuthCommonMethodImplForHello : BaseDriverAuthCommonMethodImpl()
