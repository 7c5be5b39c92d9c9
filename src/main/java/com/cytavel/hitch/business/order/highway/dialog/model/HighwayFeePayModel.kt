/*
 * Serializable trip and unpaid-fee data for highway-fee payment. Every field has a default, so
 * numbers start at zero and the addresses and subtitle start null.
 */
package com.cytavel.hitch.business.order.highway.dialog.model

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

data class HighwayFeePayModel(

    val paxCount: Int = 0,

    val planStartTime: String = "",

    val poolStatus: Int = 0,

    val startPosition: HitchRouteAddr? = null,

    val endPosition: HitchRouteAddr? = null,

    val highwayFeeUnpaid: Int = 0,

    val subTitle: RichTextEntity? = null,

    ) : Serializable
