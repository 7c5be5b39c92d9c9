package com.cytavel.business.hitch.driver.after.lego.cards.dynamicview

import com.cytavel.library.lego.helper.DynamicCard

/**
 * The hitch driver after-order page's highway fee card (key HitchDriverAfterOrderHighWayFee): a
 * magic cube module.
 */
class HitchDriverAfterOrderDetailHighWayFeeDynamicViewCard : DynamicCard()
