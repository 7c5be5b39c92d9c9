package com.cytavel.business.hitch.driver.after.lego.cards.orderinfo

import com.cytavel.library.lego.helper.DynamicCard

/**
 * The hitch driver after-order page's order info card (key HitchDriverAfterOrderInfo). No file of
 * the tree describes what it draws beyond its key; it shows the module the page hands it, as the
 * page's dynamic cards do.
 */
class OrderInfoCard : DynamicCard()
