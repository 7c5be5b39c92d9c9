package com.cytavel.business.hitch.driver.after.lego.cards.dynamicview

import com.cytavel.library.lego.helper.DynamicCard

/**
 * The hitch driver after-order page's operation card (key HitchDriverAfterOrderOperation): a magic
 * cube module.
 */
class HitchDriverAfterOrderDetailOperationDynamicViewCard : DynamicCard()
