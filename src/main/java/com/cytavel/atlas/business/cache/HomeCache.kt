/*
 * Holds a mutable cache mode that defaults to "pro". It stores the first attribution create time
 * under the key that AttributionDeviceManager.loadCreateTime reads.
 */
package com.cytavel.atlas.business.cache

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle

object HomeCache {

    var cacheMode: String = "pro"

    // Only the first create time is stored; later calls keep it.
    fun recordCreateTime(context: Context?, value: Long) {
        // If newInstance returns null the condition is true, but the safe call below then writes
        // nothing.
        if (SPHandle.newInstance(
                context,
                "HomePagePresenterImp"
            )?.contains("Key_Attribution_Device_1_Create_Time") != true
        ) {
            SPHandle.newInstance(context, "HomePagePresenterImp")
                ?.putLong("Key_Attribution_Device_1_Create_Time", value)
        }
    }

}
