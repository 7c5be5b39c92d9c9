package com.cytavel.business.hitch.driver.after.lego.cards.paxinfo

import com.cytavel.library.lego.helper.DynamicCard

/**
 * The hitch driver after-order page's passenger info card (key HitchDriverAfterOrderPaxInfo). No
 * file of the tree describes what it draws beyond its key; it shows the module the page hands it,
 * as the page's dynamic cards do.
 */
class OrderPaxInfoCard : DynamicCard()
