/*
 * Declares cached express strings as @SpKey-bound properties, two of which share one key and so
 * alias the same stored value.
 */
package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey

interface ExpressBizSp {
    /**
     * Renaming this key means renaming cancelOrderDialogJson's key too, or the two names stop
     * reading the same data.
     */
    @get:SpKey(key = "express_key_cancel_dialog_data")
    @set:SpKey(key = "express_key_cancel_dialog_data")
    var cancelDialogData: String?

    // The same cached dialog, read by the express mPass bridge under this name.
    @get:SpKey(key = "express_key_cancel_dialog_data")
    @set:SpKey(key = "express_key_cancel_dialog_data")
    var cancelOrderDialogJson: String?


    @get:SpKey(key = "express_open_cities")
    @set:SpKey(key = "express_open_cities")
    var openCities: String?


    @get:SpKey(key = "express_key_cancel_dialog_Original_data")
    @set:SpKey(key = "express_key_cancel_dialog_Original_data")
    var cancelDialogOriginalData: String?
}
