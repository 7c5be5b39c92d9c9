/*
 * Points the shared H5 environment base class at the hitch H5 base URL, under a fixed library id
 * and the given tag.
 */
package com.alnovel.business.environment.h5

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment
import com.alnovel.business.environment.h5.DriverAuthH5Config.HELLO_BIKE_HITCH_H5_URL

class DriverAuthH5Environment(envTag: String) : AbstractBaseH5Environment("com.cytavel.driverauth_library", envTag) {

    override fun getBaseUrl() = HELLO_BIKE_HITCH_H5_URL

}
