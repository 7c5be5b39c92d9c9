/*
 * Parcelable tag pairing an index with text, so it can serve as a picker item.
 */
package com.cytavel.hitch.business.model.passenger.entity

import android.os.Parcelable

import com.contrarywind.interfaces.IPickerViewData

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BusinessTag(var index: Int = 0, var content: String? = null) : Parcelable ,IPickerViewData{
    /**
     * Shows content, or an empty string when content is null.
     */
    override fun getPickerViewText(): String {
        return content?:""
    }


}
