package com.teldatro.cti.lego.legoAction

/**
 * An action that a Lego card hands to its page view model (PHLegoCVIAndroidViewModel.submitLegoAction).
 */
open class LegoAction
