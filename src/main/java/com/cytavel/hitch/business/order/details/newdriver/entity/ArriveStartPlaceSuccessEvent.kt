package com.cytavel.hitch.business.order.details.newdriver.entity

/**
 * The driver arrived at the passenger's pickup place on another page.
 */
class ArriveStartPlaceSuccessEvent
