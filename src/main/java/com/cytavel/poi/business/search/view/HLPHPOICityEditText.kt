package com.cytavel.poi.business.search.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText

/**
 * 城市输入框: shows the selected city in front of the POI search field.
 */
class HLPHPOICityEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    fun setCityText(cityName: String) {
        setText(cityName)
    }
}
