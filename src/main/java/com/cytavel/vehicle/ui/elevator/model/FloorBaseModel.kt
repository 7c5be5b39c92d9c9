package com.cytavel.vehicle.ui.elevator.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

/**
 * One floor of PHElevatorView's floor list. [index] is the elevator row the floor belongs to;
 * [selected] follows that row's selection. The item type picks FloorAdapter's layout.
 */
abstract class FloorBaseModel : MultiItemEntity, Serializable {
    var index: Int? = null
    var selected: Boolean? = null
    var title: RichTextEntity? = null
}

/** A floor with goods (item type 1): header title, label and the folded-SKU tip. */
class FloorNormalModel : FloorBaseModel() {
    var subTitle: RichTextEntity? = null
    var skuFoldingText: String? = null

    override fun getItemType(): Int = 1
}

/** A floor with no car nearby (item type 2): the title gets a "selected/total" badge. */
class FloorNearbyNoCarModel : FloorBaseModel() {
    var selectedCount: Int? = null
    var totalCount: Int? = null
    var detailTitle: RichTextEntity? = null

    override fun getItemType(): Int = 2
}

/** A floor of unavailable goods (item type 3) that folds and unfolds from its header. */
class FloorUnavailableModel : FloorBaseModel() {
    var expandStatus: Boolean? = null
    var expandArrowUrl: String? = null
    var foldArrowUrl: String? = null

    override fun getItemType(): Int = 3
}
