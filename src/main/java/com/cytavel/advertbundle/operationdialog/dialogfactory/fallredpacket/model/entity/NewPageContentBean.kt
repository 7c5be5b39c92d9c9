/*
 * Holds the configuration for a red-packet dialog page and passes it between Android components as
 * a Parcelable: top background, top-middle slot, footer, and get/cancel buttons with separate
 * styles before and after claiming. Each class writes its fields in declaration order in
 * writeToParcel and reads them back in that same order in its Parcel constructor. The outer bean
 * nests TopBgNew, TopSetting, StyleBean and TargetUrl as parcelables. Three helpers turn string
 * codes into booleans for the dialog logic. Adding a field means inserting it at the same position
 * in both the write and the read path, or every later value is misread.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity

import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.RequiresApi

/**
 * As a data class, equals, hashCode and copy use all 18 constructor properties. The nested
 * TopBgNew, TopSetting and TargetUrl are plain classes, so they compare by identity.
 */
@Keep
data class NewPageContentBean(
    var topBgNew: TopBgNew? = null,
    var fixMidTop: TopSetting? = null,
    var footBg: StyleBean? = null,

    var redPackType: String? = null, // 红包形式, 取值 twoBtn-两按钮
    var getBtnAction: String? = null, // 领取按钮点击事件： 0-去app跳转领取；1-当前页面点击领取
    var getBtnBg: StyleBean? = null,
    var getBtnColor: String? = null,
    var getBtnText: String? = null,
    var getBtnAfterBg: StyleBean? = null,
    var getBtnAfterColor: String? = null,
    var getBtnAfterText: String? = null,
    var cancelBtnBg: StyleBean? = null,
    var cancelBtnColor: String? = null,
    var cancelBtnText: String? = null,
    var cancelBtnAfterBg: StyleBean? = null,
    var cancelBtnAfterColor: String? = null,
    var cancelBtnAfterText: String? = null,
    var getBtnAfterAppLink: String? = null
): Parcelable {

    /**
     * The companion named CREATOR supplies the static CREATOR field that Android's Parcelable
     * contract requires. It delegates to the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<NewPageContentBean> {
        override fun createFromParcel(parcel: Parcel): NewPageContentBean {
            return NewPageContentBean(parcel)
        }

        /**
         * Returns a null-filled array of the requested size, as the Parcelable.Creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<NewPageContentBean?> {
            return arrayOfNulls(size)
        }
    }

    @Keep
    class TopBgNew(
        var topImgJson: String? = null,
        var deviationColor: String? = null,
        var btnUseBg: StyleBean? = null,
        var redPacketColor: StyleBean? = null,
        var clickType: String? = null,
        var targetUrl: TargetUrl? = null
    ): Parcelable {

        /**
         * Reads two strings, two StyleBeans, a string and a TargetUrl, matching writeToParcel. The
         * class loaders let readParcelable instantiate the nested types.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(StyleBean::class.java.classLoader),
            parcel.readParcelable(StyleBean::class.java.classLoader),
            parcel.readString(),
            parcel.readParcelable(TargetUrl::class.java.classLoader)
        )

        /**
         * A null nested object is written as a null marker and comes back as null. Optional parts
         * therefore survive the round trip.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(topImgJson)
            parcel.writeString(deviationColor)
            parcel.writeParcelable(btnUseBg, flags)
            parcel.writeParcelable(redPacketColor, flags)
            parcel.writeString(clickType)
            parcel.writeParcelable(targetUrl, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TopBgNew> {
            override fun createFromParcel(parcel: Parcel): TopBgNew {
                return TopBgNew(parcel)
            }

            override fun newArray(size: Int): Array<TopBgNew?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * type defaults to NONE (2), meaning the top-middle slot is empty. The other codes are AD (0)
     * and TOP_COUPON (1).
     */
    @Keep
    class TopSetting(var type: Int = NONE,
                     var fixedImgJson: String? = null,
                     var clickType: String? = null,
                     var targetUrl: TargetUrl? = null
    ) : Parcelable {

        /**
         * The type constants live in the CREATOR companion because a Kotlin class can have only
         * one companion object.
         */
        companion object CREATOR : Parcelable.Creator<TopSetting> {
            const val TOP_COUPON = 1
            const val AD = 0

            /**
             * 顶部中间位置没有坑位
             */
            const val NONE = 2
            override fun createFromParcel(parcel: Parcel): TopSetting {
                return TopSetting(parcel)
            }

            override fun newArray(size: Int): Array<TopSetting?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads in the order int, string, string, TargetUrl, mirroring writeToParcel below.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(TargetUrl::class.java.classLoader)
        )

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(type)
            parcel.writeString(fixedImgJson)
            parcel.writeString(clickType)
            parcel.writeParcelable(targetUrl, flags)
        }

        override fun describeContents(): Int {
            return 0
        }
    }

    /**
     * Wraps a single app string. It is written and read as one string.
     */
    @Keep
    class TargetUrl(var app: String? = null): Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(app)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<TargetUrl> {
            override fun createFromParcel(parcel: Parcel): TargetUrl {
                return TargetUrl(parcel)
            }

            override fun newArray(size: Int): Array<TargetUrl?> {
                return arrayOfNulls(size)
            }
        }

        constructor(parcel: Parcel) : this(
            parcel.readString()
        )

    }

    /**
     * Reads 18 values in exactly the sequence writeToParcel uses: three parcelables, then
     * repeating groups of a style parcelable followed by a color string and a text string, ending
     * with getBtnAfterAppLink.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(TopBgNew::class.java.classLoader),
        parcel.readParcelable(TopSetting::class.java.classLoader),
        parcel.readParcelable(StyleBean::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(StyleBean::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(StyleBean::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(StyleBean::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(StyleBean::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Must stay in step with the Parcel constructor above. A reordered or missing line shifts
     * every later read.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(topBgNew, flags)
        parcel.writeParcelable(fixMidTop, flags)
        parcel.writeParcelable(footBg, flags)
        parcel.writeString(redPackType)
        parcel.writeString(getBtnAction)
        parcel.writeParcelable(getBtnBg, flags)
        parcel.writeString(getBtnColor)
        parcel.writeString(getBtnText)
        parcel.writeParcelable(getBtnAfterBg, flags)
        parcel.writeString(getBtnAfterColor)
        parcel.writeString(getBtnAfterText)
        parcel.writeParcelable(cancelBtnBg, flags)
        parcel.writeString(cancelBtnColor)
        parcel.writeString(cancelBtnText)
        parcel.writeParcelable(cancelBtnAfterBg, flags)
        parcel.writeString(cancelBtnAfterColor)
        parcel.writeString(cancelBtnAfterText)
        parcel.writeString(getBtnAfterAppLink)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     *  是否关闭弹框，true：需要关闭
     */
    fun isCloseDialog(): Boolean {
        // Only the exact value "1" closes the dialog. For example, "0" or any other value returns
        // false from inside the let, and null falls through to false.
        getBtnAction?.let {
            return it == "1"
        }
        // 未配置时不关闭弹框
        return false
    }

    /**
     *  判断是否可以点击
     */
    fun judgeClickable(clickType: String?): Boolean {
        // The inner return exits the function directly, so the elvis branch runs only when
        // clickType is null. Thus null gives false, "none" gives false, and any other value gives
        // true. The method reads no bean fields; callers pass a clickType such as the one from
        // TopBgNew or TopSetting.
        return clickType?.let {
            return it != "none"
        } ?: let{ false }
    }

    /**
     *  是否需要区分领取成功前后的状态，true：两按钮形式的红包
     */
    fun showTemporary(): Boolean {
        // Only the exact value "twoBtn" gives true. Then the caller uses the "After" button styles
        // and texts once claiming succeeds.
        redPackType?.let {
            return it == "twoBtn"
        }
        // 未配置时返回 false
        return false
    }
}
