/*
 * Carries the reason a dialog closed and optional button data to a dismiss callback.
 */
package com.cytavel.vehicleplatform.view.dialog.handle

import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData

class DismissInfo {
    var dismissType = DismissType.USER_CANCEL
    var targetData: ButtonListData? = null
}
