package com.cytavel.vehiclemap.component.navi

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest

/**
 * The navigation apps a trip can open, the default one per business line (kept in preferences),
 * and the dialog that lets the user pick one.
 */
object VehicleNaviCategoryManager {

    private const val KEY_DEFAULT_CATEGORY = "vehicle_navi_default_category_"

    interface ISelectNaviCallback {
        /** Returns true when the choice is handled; false lets the chosen app navigate the request. */
        fun onSelectNaviCallback(naviCategory: INaviCategory, naviRequest: NaviRequest?): Boolean
    }

    interface ISelectNaviDialogDismissCallback {
        fun onDismiss()
    }

    private val categories: List<INaviCategory> =
        listOf(HelloNaviCategory(), GDNaviCategory(), BaiduNaviCategory(), QQNaviCategory())

    fun getNaviCategories(): List<INaviCategory> = categories
    fun getCategories() = categories
    fun getVehicleNaviCategoryList() = categories

    /** The saved default of the business line, when its app is still installed. */
    fun getDefaultNaviCategory(context: Context, businessLine: Int): INaviCategory? {
        val type = SPHandle.getInstance(context).getInt(KEY_DEFAULT_CATEGORY + businessLine, -1)
        return categories.firstOrNull { it.type() == type && it.isAvailable(context) }
    }

    fun getDefaultCategory(context: Context, businessLine: Int) = getDefaultNaviCategory(context, businessLine)
    fun getCurrentCategory(context: Context, businessLine: Int) = getDefaultNaviCategory(context, businessLine)

    fun saveDefaultNaviCategory(context: Context, category: INaviCategory, businessLine: Int) {
        SPHandle.getInstance(context).putInt(KEY_DEFAULT_CATEGORY + businessLine, category.type())
    }

    /** Makes the category of the given name the default of the business line. */
    fun openDefaultNaviCategory(context: Context, naviName: String, businessLine: Int) {
        categories.firstOrNull { it.getNaviName() == naviName }?.let { saveDefaultNaviCategory(context, it, businessLine) }
    }

    /** Lists the installed apps; a pick that is checked as default is saved for the request's business line. */
    fun showSelectNaviDialog(
        activity: Activity,
        naviRequest: NaviRequest,
        callback: ISelectNaviCallback?,
        dismissCallback: ISelectNaviDialogDismissCallback?
    ) {
        val available = categories.filter { it.isAvailable(activity) }
        AlertDialog.Builder(activity)
            .setItems(available.map { it.title() }.toTypedArray()) { _, which ->
                val category = available[which]
                if (naviRequest.isCheckedDefaultNavi) saveDefaultNaviCategory(activity, category, naviRequest.businessLine)
                if (callback?.onSelectNaviCallback(category, naviRequest) != true) category.navigate(activity, naviRequest)
            }
            .setOnDismissListener { dismissCallback?.onDismiss() }
            .show()
    }

    fun showNaviSelectDialog(
        activity: Activity,
        naviRequest: NaviRequest,
        callback: ISelectNaviCallback?,
        dismissCallback: ISelectNaviDialogDismissCallback?,
        driverJourneyGuid: String,
        isPool: Boolean,
        packageOrderId: String
    ) = showSelectNaviDialog(activity, naviRequest, callback, dismissCallback)
}
