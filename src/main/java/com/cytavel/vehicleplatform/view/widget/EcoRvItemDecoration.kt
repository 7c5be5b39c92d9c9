package com.cytavel.vehicleplatform.view.widget

/**
 * The vehicle platform's name for the list gap decoration (colour, height, setSkipLast).
 */
typealias EcoRvItemDecoration = com.cytavel.hitchplatform.widget.rv.HitchRvItemDecoration
