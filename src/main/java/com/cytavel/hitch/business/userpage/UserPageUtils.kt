/*
 * Helpers for the user page: mapping an avatar code to a drawable from a 36-entry resource array,
 * and masking the middle of a phone number.
 */
package com.cytavel.hitch.business.userpage

import android.content.Context

/**
 * @param avatarCode 头像ID
 */
internal fun getAvatarResId(context: Context, avatarCode: Int = 1): Int {
    val avatarIdsArray = context.resources.obtainTypedArray(com.cytavel.hellobikeatlas.R.array.hitch_user_avatar_arr)
    var avatarRes = com.cytavel.hellobikeatlas.R.drawable.hitch_user_page_avatar_01
    // Both the array size and the mapped index are checked; in any other case the default avatar
    // drawable is kept.
    if (avatarIdsArray.length() == 36 && normalizeAvatarCode(avatarCode) in 0..35) {
        avatarRes = avatarIdsArray.getResourceId(normalizeAvatarCode(avatarCode), avatarRes)
    }
    // The typed array has to be recycled after use, so the resource id is read before this.
    avatarIdsArray.recycle()
    return avatarRes
}

internal fun normalizeAvatarCode(avatarCode: Int): Int {
    // Maps the code ranges onto the 36 slots in order: 1..4 to 0..3, 11..20 to 4..13, 5..9 to
    // 14..18, 51..60 to 19..28 and 101..107 to 29..35. For example, 5 gives 14 and 107 gives 35,
    // while any other code, such as 10 or 0, gives 0.
    val code = when (avatarCode) {
        in 1..4 -> avatarCode - 1
        in 5..9 -> avatarCode + 9
        in 11..20 -> avatarCode - 7
        in 51..60 -> avatarCode - 51 + 19
        in 101..107 -> avatarCode - 101 + 29
        else -> 0
    }

    return code
}

internal fun maskPhone(phone: String): String {
    // Keeps the first three characters and everything from index 7 on, putting four stars in
    // between, so "abcdefghijk" becomes "abc****hijk". A string shorter than 7 characters makes
    // substring throw and is returned unchanged.
    return try {
        val start = phone.substring(0, 3)
        val end = phone.substring(7, phone.length)
        "${start}****${end}"
    } catch (e: Exception) {
        phone
    }

}
