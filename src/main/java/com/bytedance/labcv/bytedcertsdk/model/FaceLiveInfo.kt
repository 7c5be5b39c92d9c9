/*
 * Wraps one EncryptInfo so it can be parcelled or turned into JSON, with that object's JSON nested
 * under the key info.
 */
package com.bytedance.labcv.bytedcertsdk.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

internal data class FaceLiveInfo constructor(private val info: EncryptInfo) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Delegates the write, so this parcel's layout is exactly EncryptInfo's: video, then
        // image, with no extra fields.
        info.writeToParcel(parcel, 0)
    }

    fun toJson(): JSONObject {
        val ret = JSONObject()
        ret.put("info", info.toJson())
        return ret
    }

    internal class FaceLiveInfoCreator : Parcelable.Creator<FaceLiveInfo> {
        override fun createFromParcel(`in`: Parcel): FaceLiveInfo {
            // Reads back through EncryptInfo.CREATOR, which matches the delegated write above.
            return FaceLiveInfo(
                EncryptInfo.CREATOR.createFromParcel(`in`)
            )
        }

        override fun newArray(size: Int): Array<FaceLiveInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FaceLiveInfo> = FaceLiveInfoCreator()
    }
}
