/*
 * Parcelable wrapper around a template id string, together with the catalog of known ids and
 * helpers that map ids to ints and slot types to ids. itemViewType is recomputed from templateId
 * on each read through parseItemViewType, the same function the template manager uses for its
 * SparseArray key. writeToParcel and the Parcel constructor must stay in step: both carry only
 * templateId, as one string.
 */
package com.cytavel.ads.template.type

import android.os.Parcel
import android.os.Parcelable

data class TemplateType(
        var templateId: String
) : Parcelable {
    /**
     * A null read becomes the text "null" through Kotlin's nullable toString, so templateId is
     * never null here.
     */
    constructor(source: Parcel) : this(source.readString().toString())

    val itemViewType: Int
        get() = parseItemViewType(templateId)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(templateId)
    }

    companion object {

        const val TEMP_EMPTY = "temp_empty"
        const val TEMP_IMG_TEXT = "temp_img_text"
        const val TEMP_TEXT = "temp_text"
        const val TEMP_IMAGE = "temp_img"
        const val TEMP_LOTTIE = "temp_gif_json"
        const val TEMP_GIF = "temp_gif"
        const val TEMP_VIDEO = "temp_video"
        const val TEMP_DSL = "temp_style"
        const val TEMP_WEB = "temp_web"
        const val TEMP_AI = "temp_ai"
        const val TEMP_COMPASS = "temp_compass"
        const val TEMP_MULTI_CLICK = "temp_multi_click"
        const val TEMP_DSL_ACTIVITY = "temp_activity"
        const val TEMP_NATIVE_UNIFIED = "temp_native_unified"


        /**
         * These underscore-wrapped ids are the values generateTemplateTypeWithSlotType returns for
         * numeric slot types.
         */
        const val TEMP_PL_BANNER_AD = "_temp_banner_ad_"
        const val TEMP_PL_FEED_AD = "_temp_feed_ad_"

        /**
         * @Deprecated 需要废弃beizi，此属性不再使用
         */
        @Deprecated("需要废弃beizi，此属性不再使用")
        const val TEMP_BEIZI_AD = "_temp_beizi_ad_"

        @JvmField
        val CREATOR: Parcelable.Creator<TemplateType> = object : Parcelable.Creator<TemplateType> {
            override fun createFromParcel(source: Parcel): TemplateType = TemplateType(source)

            override fun newArray(size: Int): Array<TemplateType?> = arrayOfNulls(size)
        }

        /**
         * Example: slot type 7 gives TEMP_PL_BANNER_AD, 12 gives TEMP_PL_FEED_AD, and 3 or any
         * other unlisted value gives null.
         */
        fun generateTemplateTypeWithSlotType(slotType: Int): String? {
            when (slotType) {
                1, 7, 8, 10 ->
                    return TEMP_PL_BANNER_AD
                12 ->
                    return TEMP_PL_FEED_AD
                else -> {
                }
            }
            return null
        }

        /**
         * String.hashCode depends only on the characters, so the int is stable across runs, but
         * distinct ids can map to the same int.
         */
        fun parseItemViewType(templateId: String): Int = templateId.hashCode()

        /**
         * True only for the multi-click and activity ids; null gives false.
         */
        fun hasMultiClickTemplate(templateId: String?): Boolean {
            return TEMP_MULTI_CLICK == templateId || TEMP_DSL_ACTIVITY == templateId
        }


    }
}
