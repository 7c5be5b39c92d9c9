package com.cytavel.middle.securitycenter.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The trip a security-centre page was opened for, handed on from page to page in the intent
 * ("journeyInfo"); the pages only pass it along.
 */
@Parcelize
class JourneyInfo : Parcelable
