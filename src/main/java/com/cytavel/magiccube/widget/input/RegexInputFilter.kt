/*
 * Rejects an edit when the full text it would produce does not match a regular expression. filter
 * applies the edit to a copy of dest and matches the whole result. Returning null keeps the edit,
 * and returning an empty string drops the incoming text. If the pattern fails to compile, every
 * edit is let through.
 */
package com.cytavel.magiccube.widget.input

import android.text.InputFilter
import android.text.Spanned
import android.util.Log
import java.util.regex.Pattern

class RegexInputFilter(regex: String) : InputFilter {

    private var mPattern: Pattern? = null

    init {
        try {
            mPattern = Pattern.compile(regex)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        if (mPattern == null) {
            return null
        }

        val aboutTo = StringBuilder()
        try {
            aboutTo.append(dest.toString())
            // An empty source is a deletion, so the range from dstart to dend is removed. For
            // example, with the pattern \d{0,3} and dest "12", typing "a" at index 2 builds "12a",
            // which fails to match, so the edit is dropped.
            if ("" == source) {
                //删除情况
                aboutTo.replace(dstart, dend, "")
            } else {
                //非删除情况
                aboutTo.insert(dstart, source)
            }
        } catch (e: Exception) {
            // If building the candidate text throws, for example from an index outside the text,
            // the edit is allowed.
            return null
        }

        Log.i(
            "EditInputFilter",
            "aboutTo=$aboutTo source=$source start=$start end=$end dest=$dest dstart=$dstart dend=$dend"
        )

        val matcher = mPattern?.matcher(aboutTo.toString())

        // matches() needs the whole string to fit the pattern, not just a part of it.
        if (mPattern == null || matcher?.matches() == false) {
            return ""
        }
        return null
    }

}
