package com.cytavel.business.productcenter.common

/**
 * The product centre's name for the eco pages' view-model base.
 */
typealias EcoViewModel = com.cytavel.ecoexpress.business.common.base.EcoViewModel
