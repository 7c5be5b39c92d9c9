/*
 * Holds two virtual phone numbers, both empty by default, and is Serializable.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

data class DriverPreBindVMResponse(
    var virtualMobile:String = "",
    var agentVirtualMobile:String = ""
):Serializable
