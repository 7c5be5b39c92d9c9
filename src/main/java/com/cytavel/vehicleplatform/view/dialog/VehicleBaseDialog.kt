package com.cytavel.vehicleplatform.view.dialog

import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/** The vehicle dialogs' base is the same dialog fragment as the hitch dialogs'. */
typealias VehicleBaseDialog = HitchBaseDialog
