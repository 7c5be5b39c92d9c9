/*
 * Serializable holder of one virtual mobile number, empty by default.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

data class ExpressDriverPreBindVMResponse(
    var virtualMobile: String = ""
) : Serializable
