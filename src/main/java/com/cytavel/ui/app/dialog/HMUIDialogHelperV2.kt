package com.cytavel.ui.app.dialog

import android.content.Context

/**
 * The second set of HMUI dialog builders; they make the same HMUIAlertDialog as HMUIDialogHelper's.
 * Builder05 has a sub title under the title; ContentViewBuilder shows the caller's view
 * (setContentView) under the title.
 */
object HMUIDialogHelperV2 {

    class Builder01(context: Context) : HMUIDialogHelper.Builder(context, verticalButtons = true, showTitle = true, showIcon = false)

    class Builder02(context: Context) : HMUIDialogHelper.Builder(context, verticalButtons = false, showTitle = true, showIcon = false)

    class Builder05(context: Context) : HMUIDialogHelper.Builder(context, verticalButtons = false, showTitle = true, showIcon = false)

    class ContentViewBuilder(context: Context) : HMUIDialogHelper.Builder(context, verticalButtons = false, showTitle = true, showIcon = false)
}
