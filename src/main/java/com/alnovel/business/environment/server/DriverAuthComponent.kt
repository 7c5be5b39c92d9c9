/*
 * Holds the current environment tag and its H5 environment, both starting at "pro".
 * switchEnvironment replaces the two together so they stay in step.
 */
package com.alnovel.business.environment.server

import com.alnovel.business.environment.h5.DriverAuthH5Environment

object DriverAuthComponent {

    private const val DEFAULT_ENV = "pro"

    var environmentTag = DEFAULT_ENV

    var h5Environment = DriverAuthH5Environment(DEFAULT_ENV)

    fun switchEnvironment(envTag: String) {
        environmentTag = envTag
        h5Environment = DriverAuthH5Environment(envTag)
    }
}
