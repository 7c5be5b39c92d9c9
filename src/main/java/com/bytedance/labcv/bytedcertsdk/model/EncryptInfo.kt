/*
 * Carries a video string and an image string that can be parcelled between Android components or
 * turned into a JSON object keyed by the same names.
 */
package com.bytedance.labcv.bytedcertsdk.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

internal data class EncryptInfo constructor(private val video: String, private val image: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes video before image, and createFromParcel reads them back in that order, so the two
     * methods must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(video)
        parcel.writeString(image)
    }

    fun toJson(): JSONObject {
        val ret = JSONObject()
        ret.put("video", video)
        ret.put("image", image)
        return ret
    }

    internal class EncryptInfoCreator : Parcelable.Creator<EncryptInfo> {
        override fun createFromParcel(`in`: Parcel): EncryptInfo {
            // Each readString result must be non-null, or the !! throws.
            return EncryptInfo(`in`.readString()!!, `in`.readString()!!)
        }

        override fun newArray(size: Int): Array<EncryptInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EncryptInfo> = EncryptInfoCreator()
    }
}
