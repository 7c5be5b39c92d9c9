/*
 * Parcelable ban notice carrying icon, titles, a list type, jump links and a web url.
 * writeToParcel and CREATOR hand-code the parcel layout, so the write order and the read order
 * must stay identical. The one nullable Int and the nullable list each get a leading 0/1 marker so
 * that null survives the round trip. Each jump link is written and read through BannedJumpInfo's
 * own methods.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class BannedInfo (

    val banIconPhoto: String? = null, //图标
    val banMainTitle: String? = null, //主标题
    val banSubTitle: String? = null, //副标题
    val blackListType: Int? = 0, //1 灰名单，0 黑名单
    val jumpInfo: List<BannedJumpInfo>? = null,
    val webUrl: String? = null,
    ) : Parcelable {

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(banIconPhoto)
        dest.writeString(banMainTitle)
        dest.writeString(banSubTitle)

        // writeInt cannot hold null, so a 0 marker means null. Otherwise a 1 marker is followed by
        // the value, so a grey type is written as 1,1.
        if (blackListType == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(blackListType)
        }

        // The list is written as a marker, then its size, then each element in turn; two links
        // give 1,2 followed by two BannedJumpInfo entries.
        if (jumpInfo == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(jumpInfo.size)
            jumpInfo.forEach {
                it.writeToParcel(dest, flags)
            }
        }

        dest.writeString(webUrl)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<BannedInfo> {
            override fun createFromParcel(source: Parcel): BannedInfo {
                // The three strings are read in the same order writeToParcel wrote them.
                val banIconPhoto: String? = source.readString()
                val banMainTitle: String? = source.readString()
                val banSubTitle: String? = source.readString()
                val blackListType: Int?
                if (source.readInt() == 0)
                    blackListType = null
                else blackListType = source.readInt()
                val jumpInfo: ArrayList<BannedJumpInfo>?
                if (source.readInt() == 0)
                    jumpInfo = null
                else {
                    // The size written before the elements tells the reader how many
                    // BannedJumpInfo entries to pull; an empty list reads back as empty, not null.
                    val length = source.readInt()
                    jumpInfo = ArrayList<BannedJumpInfo>(length)
                    for (i in 0 until length) {
                        jumpInfo.add(BannedJumpInfo.CREATOR.createFromParcel(source))
                    }
                }

                val webUrl: String? = source.readString()
                return BannedInfo(
                    banIconPhoto,
                    banMainTitle,
                    banSubTitle,
                    blackListType,
                    jumpInfo,
                    webUrl)
            }

            override fun newArray(size: Int): Array<BannedInfo?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * These match the values used by blackListType, whose default of 0 equals
         * BLACK_LIST_TYPE_BLACK.
         */
        const val BLACK_LIST_TYPE_BLACK = 0
        const val BLACK_LIST_TYPE_GREY = 1
    }

}
