package com.cytavel.viewkit.atom.dynamicview

/**
 * The kinds of view a HLPHDynamicViewContainer can show. The value is also the router key that the
 * view's HLPHDynamicViewInterface is registered under.
 */
enum class AdViewType(val value: Int) {
    HBPromoLayout(1),
    HBCouponMallLayout(2),
    HBContainerAdView(3),
    DSlView(4),
    TaskCenter(5),
    ImageView(6)
}
