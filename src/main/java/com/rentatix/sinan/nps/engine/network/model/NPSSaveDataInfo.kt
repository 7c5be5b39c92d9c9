/*
 * Serializable record of values to save; every String is lateinit, so reading one before
 * assignment throws.
 */
package com.rentatix.sinan.nps.engine.network.model

import java.io.Serializable

class NPSSaveDataInfo : Serializable {

    lateinit var adGuid : String
    lateinit var surveyGuid : String
    lateinit var tagId : String
    var point : Int = 0
    lateinit var optionList : String
    lateinit var remark : String
    lateinit var cityCode: String

}
