/*
 * Parcelable pair of a link title and its url, written as two strings. BannedInfo embeds these by
 * calling writeToParcel and CREATOR directly inside its own parcel.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import android.os.Parcel
import android.os.Parcelable

data class BannedJumpInfo(
    val jumpUrlTitle: String? = null,
    val jumpUrl: String? = null, // 跳转url
) : Parcelable {
    override fun describeContents() =0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(jumpUrlTitle)
        dest.writeString(jumpUrl)

    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<BannedJumpInfo>{
            // The strings are read back in write order; swapping either side would swap title and
            // url.
            override fun createFromParcel(source: Parcel): BannedJumpInfo {
                return BannedJumpInfo(
                    source.readString(),
                    source.readString())
            }

            override fun newArray(size: Int): Array<BannedJumpInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
