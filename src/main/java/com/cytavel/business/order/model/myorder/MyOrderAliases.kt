package com.cytavel.business.order.model.myorder

import com.cytavel.business.order.model.child.PayInfoEntity
import com.cytavel.business.order.model.child.TextEntity

// The "my order" cards carry the same pay info, coloured texts and tags as the order list's
// entities; these are those classes under the names the cards use.
typealias PayInfo = PayInfoEntity

typealias OrderTextEntity = TextEntity

typealias OrderTagsItem = com.cytavel.userbundle.business.orderlist.model.OrderTagsItem
