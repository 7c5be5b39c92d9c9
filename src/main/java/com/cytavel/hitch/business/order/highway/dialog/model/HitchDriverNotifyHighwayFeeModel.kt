/*
 * Mutable, serializable pair of rich-text titles for a driver highway-fee notice, both null by
 * default.
 */
package com.cytavel.hitch.business.order.highway.dialog.model

import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

data class HitchDriverNotifyHighwayFeeModel(

    var mainTitle: RichTextEntity? = null,

    var subTitle: RichTextEntity? = null

) : Serializable
