package com.cytavel.middle.securitycenter.entity

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * One emergency contact of the security center: a name and a phone number.
 */
@Parcelize
data class EmergencyContact(var name: String? = null, var phone: String? = null) : Parcelable
