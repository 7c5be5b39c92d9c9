package com.cytavel.business.hitch.driver.after.lego.cards.dynamicview

import com.cytavel.library.lego.helper.DynamicCard

/**
 * The hitch driver after-order page's dynamic view card (keys HitchDriverDynamicView and
 * HitchDriverAfterOrderInsurance): a magic cube module.
 */
class HitchDriverAfterOrderDetailDynamicViewCard : DynamicCard()
