/*
 * Serializable template record holding three ReasonInfo lists beside its strings; every property
 * is lateinit and throws if read unset.
 */
package com.rentatix.sinan.nps.engine.network.model

import java.io.Serializable

class NPSTemplateInfo : Serializable {

    lateinit var guid : String
    lateinit var name : String
    lateinit var business : String

    lateinit var recommend : ArrayList<ReasonInfo>
    lateinit var notRecommend : ArrayList<ReasonInfo>
    lateinit var neutral : ArrayList<ReasonInfo>

}
