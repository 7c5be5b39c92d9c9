package com.cytavel.vehicle.ui.elevator.model

import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

/**
 * One row of PHElevatorView's elevator (the index column beside the floors): its height in dp,
 * an icon or a title (selectedTitle while selected) and the count of goods chosen on its floors.
 */
class ElevatorModel(
    val index: Int? = null,
    val selected: Boolean? = null,
    val floorHeight: Int? = null,
    val floorIco: String? = null,
    val title: RichTextEntity? = null,
    val selectedTitle: RichTextEntity? = null,
    val selectedSkuCount: Int? = null,
    val selectedSkuCountTextColor: String? = null
) : Serializable

/** What the estimated-accept-order banner over the floors shows, and whether it animates in. */
class EstimatedAcceptOrderModel : Serializable {
    var show: Boolean? = null
    var isAni: Boolean? = null
    var leftIconUrl: String? = null
    var backgroundImageUrl: String? = null
    var prefix: String? = null
    var time: String? = null
    var timeUnit: String? = null
    var suffix: String? = null
}
