/*
 * Carries eight nullable text values that Jackson can fill from JSON, skipping unknown keys, and
 * that Android components can pass as a Parcelable or by Java serialization. Parcel writing and
 * reading go field by field in one fixed order, so both sides must list the fields alike.
 */
package com.cytavel.hitch.business.model.details.model.entity

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PassengerApplyPlatformJoin (
    var title: String? = null,
    var subTitle: String? = null,
    var content: String? = null,
    var confirmBtnText: String? = null,
    var cancelBtnText: String? = null,
    var cancelRuleLink: String? = null,
    var agreementTips: String? = null,
    var agreementLabel: String? = null): Parcelable, Serializable{
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PassengerApplyPlatformJoin> {
            override fun createFromParcel(source: Parcel): PassengerApplyPlatformJoin {
                // A Parcel stores values without names, so these reads must follow writeToParcel's
                // order exactly. If one read moves, values shift, for example subTitle's text
                // would land in title.
                return PassengerApplyPlatformJoin(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString())
            }

            // The slots start as nulls for the Parcelable framework to fill.
            override fun newArray(size: Int): Array<PassengerApplyPlatformJoin?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * 0 means no special objects, such as file descriptors, are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(content)
        dest.writeString(confirmBtnText)
        dest.writeString(cancelBtnText)
        dest.writeString(cancelRuleLink)
        dest.writeString(agreementTips)
        dest.writeString(agreementLabel)
    }
}
