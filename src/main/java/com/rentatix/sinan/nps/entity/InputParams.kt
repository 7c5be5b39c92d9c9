/*
 * Serializable holder of four String fields, each starting as an empty string.
 */
package com.rentatix.sinan.nps.entity

import java.io.Serializable

class InputParams : Serializable {

    var adGuid: String = ""
    var surveyGuid: String = ""
    var tagId: String = ""
    var cityCode: String = ""

}
