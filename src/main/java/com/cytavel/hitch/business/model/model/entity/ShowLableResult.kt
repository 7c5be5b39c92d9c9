/*
 * Jackson-mapped result code and tag list; result defaults to -1 when absent.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ShowLableResult constructor(
    var result: Int = -1,
    var tagList: ArrayList<String> = arrayListOf()
)
