package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.ads.utils.JsonUtils
import java.io.Serializable

/**
 * The ad service's answer for one ad position (impid): its creatives, the position's settings
 * (ext) and what tracking needs. It goes through a parcel as its JSON.
 */
data class HBAdSourcesBean(
    var impid: String? = null,
    var creative: List<HBAdCreativeBean>? = null,
    var ext: AdSourcesExtBean? = null,
    var traceId: String? = null,
    var timestamp: String? = null,
    var resourceMappings: HBResourceMappings? = null,
    var _businessExtra: BusinessExtraBean? = null
) : Parcelable, Serializable {

    /** The ad position's settings: its slot type, its size and the DSL styles its cards use. */
    data class AdSourcesExtBean(
        var slotType: Int? = null,
        var width: Int = 0,
        var height: Int = 0,
        var _style: List<StyleInfo>? = null,
        // 轮播间隔与是否自动轮播
        var carouselTime: Long = 0L,
        var autoCarousel: Boolean = false
    ) : Serializable

    /** A DSL card style that comes with the source and is registered before it is shown. */
    data class StyleInfo(
        var guid: String? = null,
        var styleStr: String? = null,
        var createDate: String? = null,
        var supportVersion: String? = null
    ) : Serializable

    /** What the business side hands on to a third-party request (mediaExtra). */
    data class BusinessExtraBean(
        var mediaExtra: HashMapWrapper? = null
    ) : Serializable

    /** One reason a user may give for closing an ad. */
    class AdFeedbackBean : Serializable

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(JsonUtils.toJson(this))
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HBAdSourcesBean> = object : Parcelable.Creator<HBAdSourcesBean> {
            override fun createFromParcel(source: Parcel): HBAdSourcesBean =
                JsonUtils.fromJson(source.readString(), HBAdSourcesBean::class.java)!!

            override fun newArray(size: Int): Array<HBAdSourcesBean?> = arrayOfNulls(size)
        }
    }
}
