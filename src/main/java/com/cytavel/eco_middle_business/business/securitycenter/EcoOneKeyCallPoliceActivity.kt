package com.cytavel.eco_middle_business.business.securitycenter

/**
 * 一键报警 for the eco journeys: the hitch security center's call-police page, which the eco pages
 * open with the same (hitch) order details they read.
 */
typealias EcoOneKeyCallPoliceActivity = com.cytavel.hitch.business.securitycenter.OneKeyReportPoliceActivity
