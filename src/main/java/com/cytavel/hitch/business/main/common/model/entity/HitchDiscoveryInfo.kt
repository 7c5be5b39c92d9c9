/*
 * Pairs a total with a list of discovery items; nothing here keeps total equal to itemList.size.
 */
package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchDiscoveryInfo(var total: Int = 0,
                              var itemList: ArrayList<HitchDiscoveryItem> = arrayListOf()
) : Serializable
