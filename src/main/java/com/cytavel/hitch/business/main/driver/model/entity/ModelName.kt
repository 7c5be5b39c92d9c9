/*
 * Serializable name and code pair, both nullable, code defaulting to 11.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

data class ModelName(
    var modelName: String? = "",
    var code: Int? = 11
) : Serializable
