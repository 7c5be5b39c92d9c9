/*
 * Supplies defaults for INaviCategory: category id 1, an empty description and display name, and
 * an install check on the subclass's getPackageName.
 */
package com.cytavel.vehiclemap.component.navi

import android.content.Context
import com.cytavel.vehiclemap.util.isPackageInstalled

abstract class BaseNaviCategory : INaviCategory {
    override fun getCategoryId(): Int {
        return 1
    }

    override fun isInstalled(context: Context) = context.isPackageInstalled(getPackageName())

    override fun getDescription(): String {
        return ""
    }

    override fun getDisplayName(): String {
        return ""
    }
}
