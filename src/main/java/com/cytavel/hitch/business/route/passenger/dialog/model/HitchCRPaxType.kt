package com.cytavel.hitch.business.route.passenger.dialog.model

/**
 * Kinds of passenger counted on a common route (HitchCRPaxCountItemModel.itemType), in the order the
 * count dialog lists them.
 */
enum class HitchCRPaxType(val type: Int) {
    ADULT(1),
    CHILDREN(2),
    YOUNG_CHILDREN(3)
}
