package com.cytavel.vehicle.ui.utils

/** The HMUI click listener that lets one click through per interval, under the name the vehicle UI uses. */
typealias NoDoubleClickListener = com.cytavel.ui.util.NoDoubleClickListener
