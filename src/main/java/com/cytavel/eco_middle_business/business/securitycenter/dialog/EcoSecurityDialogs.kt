package com.cytavel.eco_middle_business.business.securitycenter.dialog

import com.cytavel.middle.securitycenter.dialog.AddContactsTipsDialog
import com.cytavel.middle.securitycenter.dialog.AutoShareTimePickDialog

/*
 * The eco security center shows the middle security center's dialogs under these names.
 */

/** Asks to add an emergency contact first, and opens the contact page. */
typealias EcoAddContactsTipsDialog = AddContactsTipsDialog

/** Picks an auto-share time window and hands it to its callback. */
typealias EcoAutoShareTimePickDialog = AutoShareTimePickDialog

/*
 * The eco security center reads the hitch journeys (see its data models), so it shows the hitch
 * security center's order-share sheets under these names.
 */

/** Says there is no running journey to share. */
typealias EcoOrderShareEmptyDialog = com.cytavel.hitch.business.securitycenter.dialog.HitchOrderShareEmptyDialog

/** Lets the user pick which running journey to share. */
typealias EcoOrderShareSelectDialog = com.cytavel.hitch.business.securitycenter.dialog.HitchOrderShareSelectDialog
