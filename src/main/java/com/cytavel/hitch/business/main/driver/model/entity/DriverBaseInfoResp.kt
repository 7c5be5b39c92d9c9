/*
 * Driver profile read from JSON with unknown keys skipped; strings default to empty but may be
 * null, numbers default to 0, realed to false.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverBaseInfoResp(var guid: String? = "", var mobilePhone: String? = "", var realName: String? = "",
                              var userNewId: Int = 0, var personalId: String? = "", var sex: Int = 0,
                              var realed: Boolean = false) : Serializable
