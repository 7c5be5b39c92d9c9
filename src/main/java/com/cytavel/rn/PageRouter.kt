package com.cytavel.rn

import com.cytavel.hitch.business.order.details.passenger.PaxConfirmRNRouterHandler

/**
 * /hrn: opens the RN page that the request's query names, in the RN container (the same work as
 * the passenger confirm page's RN route).
 */
class PageRouter : PaxConfirmRNRouterHandler()
