/*
 * Tracks in a preference file how many times a tip has been shown on the current day. The caller
 * supplies the keys for the count and for the last-shown timestamp. Callers ask shouldShowTip
 * before showing the tip, which may reset a count left from an earlier day, and call recordShown
 * afterwards to raise the count and stamp the time.
 */
package com.cytavel.advertbundle.utils

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle
import java.text.SimpleDateFormat
import java.util.Locale

object AdTipUtils {

    private const val spFileName = "sp_cytavel_advert_tip"

    fun recordShown(context: Context, countConfig: String, timeConfig: String) {
        // Reads the count with a default of 0, so the first call stores 1.
        val count = SPHandle.getInstance(context, spFileName).getInt(countConfig, 0)
        SPHandle.getInstance(context, spFileName).putInt(countConfig, count + 1)
            .putLong(timeConfig, System.currentTimeMillis())
    }

    /**
     * Returns false once the tip was shown [limit] times today; the stored count restarts on a new day.
     */
    fun shouldShowTip(context: Context, countConfig: String, timeConfig: String, limit: Int): Boolean {
        var count = SPHandle.getInstance(context, spFileName).getInt(countConfig, 0)
        val millis = SPHandle.getInstance(context, spFileName).getLong(timeConfig, 0L)
        // A stored time of 0 means the tip was never shown, so the stored count is kept and true
        // is returned.
        if (millis > 0) {
            val currentTimeMillis = System.currentTimeMillis()
            // Days are compared as yyyyMMdd strings in the default time zone. For example, with
            // limit 3 and count 3 stamped today the result is false. If the stamp is from
            // yesterday, the count drops to 0 and the result is true.
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            if (simpleDateFormat.format(millis)
                    .equals(simpleDateFormat.format(currentTimeMillis), true)
            ) {
                if (count >= limit) {
                    return false
                }
            } else {
                count = 0
            }
        }
        // Writes the count back so that a reset on a new day is saved even if the tip is then not
        // shown.
        SPHandle.getInstance(context, spFileName).putInt(countConfig, count)
        return true
    }
}
