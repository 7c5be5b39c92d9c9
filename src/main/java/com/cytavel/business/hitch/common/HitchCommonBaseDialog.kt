package com.cytavel.business.hitch.common

import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/** The common hitch dialog base is the platform's HitchBaseDialog. */
typealias HitchCommonBaseDialog = HitchBaseDialog
