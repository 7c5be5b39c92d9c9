package com.cytavel.hitch.business.securitycenter.model.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * One emergency contact of the security centre: the list the server returns, the contact an edit
 * screen receives in its intent, and the new one the add screen builds from its name and phone.
 */
@Parcelize
data class EmergencyContact(var name: String? = null, var phone: String? = null) : Parcelable
