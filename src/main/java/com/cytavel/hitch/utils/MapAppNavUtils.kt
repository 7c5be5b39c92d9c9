/*
 * Builds deep-link URIs that open the route-planning screens of three external map apps,
 * identified here by the amapuri, baidumap and qqmap schemes, and launches them or checks whether
 * a handler exists. For each app, a build*Params helper turns start and destination strings into a
 * key/value map. An open* method turns such a map into a URI and starts it. An is*Installed check
 * scans installed packages for that app's package constant. A navigateWith* method starts from a
 * NavigationParam and only reports whether some activity resolves the intent; it never starts that
 * activity.
 */
package com.cytavel.hitch.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import com.cytavel.hitch.hybrid.model.NavigationParam
import java.lang.ref.WeakReference

/**
 * Holds no mutable state; each member works only on its arguments, the context it is given and the
 * constants below.
 */
object MapAppNavUtils {

    /**
     * Values for the mode/type argument of the open* methods; any other Int matches no branch of
     * their when blocks, so that step appends nothing.
     */
    const val MODE_DEFAULT:Int = 1
    const val MODE_ALTERNATE:Int = 2
    /**
     * Compared for exact equality with PackageInfo.packageName in the matching is*Installed
     * method.
     */
    private const val PACKAGE_AMAP = "com.autonavi.minimap"
    private const val PACKAGE_BAIDU = "com.baidu.BaiduMap"
    private const val PACKAGE_TENCENT = "com.tencent.map"

    /**
     * Returns the PackageManager's package list queried with flags 0. A null packageManager or a
     * thrown exception gives an empty list, so callers treat a failed query the same as nothing
     * being installed.
     */
    private fun installedPackages(context: Context) : List<PackageInfo> {
            return try {
                WeakReference(context)?.get()?.packageManager?.getInstalledPackages(0) ?: ArrayList()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                ArrayList<PackageInfo>()
            }
    }

    /*****
     * 高德地图
     *
     * 路线规划页面 参数
     * @params
     * slat	起点纬度
     * slon	起点经度
     * dlat	终点纬度
     * dlon	终点经度
     * dname	终点名称
     * dev	固定为 0
     */
    fun buildAmapParams(slat: String, slon: String, dlat: String, dlon: String, addressName: String): HashMap<String, String> {

        val params = HashMap<String, String>()

        // Coordinates are added only in complete pairs, so a half-filled point is dropped rather
        // than sent alone; for example slat "30.1" with slon "" adds neither start key.
        if (slat.isNotEmpty() && slon.isNotEmpty()) {
            params["slat"] = slat
            params["slon"] = slon
        }

        if (dlat.isNotEmpty() && dlon.isNotEmpty()) {
            params["dlat"] = dlat
            params["dlon"] = dlon
        }
        if (addressName.isNotEmpty())
            params["dname"] = addressName

        params["dev"] = "0"

        return params
    }

    fun openAmap(context: Context, map: HashMap<String, String>, mode:Int = MODE_DEFAULT) {

        var uri = StringBuilder("amapuri://route/plan/?")

        uri.append("sourceApplication=").append("CytaVelApp").append("&")

        if (map["slat"]?.isNotEmpty() == true)
            uri.append("slat=").append(map["slat"]).append("&")

        if (map["slon"]?.isNotEmpty() == true)
            uri.append("slon=").append(map["slon"]).append("&")

        if (map["dlat"]?.isNotEmpty() == true)
            uri.append("dlat=").append(map["dlat"]).append("&")

        if (map["dlon"]?.isNotEmpty() == true)
            uri.append("dlon=").append(map["dlon"]).append("&")

        if (map["dname"]?.isNotEmpty() == true)
            uri.append("dname=").append(map["dname"]).append("&")


        when(mode){
            MODE_DEFAULT -> uri.append("").append("").append("&")
            MODE_ALTERNATE -> uri.append("").append("").append("&")
        }

        // Failures from startActivity, such as no activity handling the scheme, are caught and
        // only printed, so the caller gets no signal that the launch did not happen.
        try {
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse(uri.toString())
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 跳转前判断是否安装该app
     * 判断手机上是否安装指定的软件
     * @param context
     * @return true为已安装
     */
    fun isAmapInstalled(context: Context): Boolean {

        // Returns true on the first package named PACKAGE_AMAP. It returns false when the context
        // reference is gone, when the package list is empty, or when no name matches.
        if (WeakReference(context).get() == null) return false
        if (installedPackages(WeakReference(context).get() ?: return false).isEmpty()) return false

        for (packageInfo in installedPackages(WeakReference(context).get() ?: return false)) {
            if (PACKAGE_AMAP != packageInfo.packageName) {
                continue
            } else {
                /*用于区分该软件是否已安装*/
                return true
            }
        }
        return false
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun navigateWithAmap(navigationParam:NavigationParam? , context: Context?) : Boolean {

        // Returns false for a null parameter, or when lat or lon does not parse as a Double (for
        // example "abc" or ""). Parsed values are turned back into strings, so "30.50" is sent as
        // "30.5".
        if(navigationParam == null) return false

        val lat = navigationParam.lat.toDoubleOrNull() ?: return false
        val lon = navigationParam.lon.toDoubleOrNull() ?: return false

        val addressName = navigationParam.shortAddress

        val dlat = lat.toString()
        val dlon = lon.toString()

        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.addCategory(Intent.CATEGORY_DEFAULT)

        // No start coordinates are sent, only the destination and its name. shortAddress is
        // concatenated into the URI string unchanged.
        intent.data = Uri.parse("amapuri://route/plan/?sourceApplication=CytaVelApp&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + addressName)

        // The intent is resolved, not started. MATCH_DEFAULT_ONLY limits matches to activities
        // whose filters accept CATEGORY_DEFAULT. A null context yields a null list and therefore
        // false. On Android 11 and later, package visibility rules can hide other apps from this
        // query unless the manifest declares them.
        return try {
            val list =
                    context?.packageManager
                            ?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            (list?.size ?: 0) > 0
        } catch (e: Exception) {
            false
        }

    }



    /*****
     * 百度地图
     *
     * 路线规划页面 参数
     * @params
     * origin	String	起点，参数格式为：纬度,经度
     * destination	String	终点，参数格式为：目的地名称|latlng:纬度,经度，无名称时为：纬度,经度
     * coord_type	String	坐标类型
     */
    fun buildBaiduParams(olat: String, olon: String, dlat: String, dlon: String, address: String, coordinateType:String): HashMap<String, String> {

        val params = HashMap<String, String>()

        // origin is "lat,lon". destination is "name|latlng:lat,lon" when address is non-empty,
        // otherwise "lat,lon". For example, dlat 39.9, dlon 116.4 and address "Station" give
        // "Station|latlng:39.9,116.4".
        if (olat.isNotEmpty() && olon.isNotEmpty())
            params["origin"] = "" + olat + "," + olon

        if (dlat.isNotEmpty() && dlon.isNotEmpty()) {
            var value = ""

            if (address.isNotEmpty())
                value += address + "|latlng:" + dlat + "," + dlon
            else
                value = dlat + "," + dlon

            params["destination"] = value
        }

        // Stored even when empty; both URI builders skip coord_type when its value is empty.
        params["coord_type"] = coordinateType

        return params
    }

    /**
     * Same as the six-argument overload except that coord_type is always the empty string, so the
     * URI builders leave it out.
     */
    fun buildBaiduParams(olat: String, olon: String, dlat: String, dlon: String, address: String): HashMap<String, String> {

        val params = HashMap<String, String>()

        if (olat.isNotEmpty() && olon.isNotEmpty())
            params["origin"] = "" + olat + "," + olon

        if (dlat.isNotEmpty() && dlon.isNotEmpty()) {
            var value = ""

            if (address.isNotEmpty())
                value += address + "|latlng:" + dlat + "," + dlon
            else
                value = dlat + "," + dlon

            params["destination"] = value
        }

        params["coord_type"] = "" /*不传值*/

        return params
    }


    fun openBaiduMap(context: Context, map: HashMap<String, String>, mode:Int = MODE_DEFAULT) {

        // Parts are appended in a fixed order: origin, destination, coord_type, mode, viaPoints
        // and then src. src is last and has no trailing &. No build helper sets viaPoints, so it
        // appears only when the caller's map supplies it.
        val uri = StringBuilder("baidumap://map/direction?")

        if (map["origin"]?.isNotEmpty() == true)
            uri.append("origin=").append(map["origin"]).append("&")

        if (map["destination"]?.isNotEmpty() == true)
            uri.append("destination=").append(map["destination"]).append("&")

        if (map["coord_type"]?.isNotEmpty() == true)
            uri.append("coord_type=").append(map["coord_type"]).append("&")

        when(mode){
            MODE_DEFAULT -> uri.append("mode=").append("").append("&")
            MODE_ALTERNATE -> uri.append("mode=").append("").append("&")
        }


        if (map["viaPoints"]?.isNotEmpty() == true)
            uri.append("viaPoints=").append(map["viaPoints"]).append("&")

        uri.append("src=").append("andr.cytavel.cytavel")

        // Exceptions from startActivity are printed and swallowed, as in openAmap.
        try {
            val intent = Intent()
            intent.data = Uri.parse(uri.toString())
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun isBaiduMapInstalled(context: Context): Boolean {

        // Same scan as isAmapInstalled, matching PACKAGE_BAIDU instead.
        if (WeakReference(context).get() == null) return false
        if (installedPackages(WeakReference(context).get() ?: return false).isEmpty()) return false

        for (packageInfo in installedPackages(WeakReference(context).get() ?: return false)) {
            if (PACKAGE_BAIDU != packageInfo.packageName) {
                continue
            } else {
                /*用于区分该软件是否已安装*/
                return true
            }
        }
        return false
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun navigateWithBaiduMap(navigationParam:NavigationParam?, context: Context?): Boolean {

        if(navigationParam == null) return false
        val coordinateType = navigationParam.coordinateType
        val lat = navigationParam.lat.toDoubleOrNull() ?: return false
        val lon = navigationParam.lon.toDoubleOrNull() ?: return false

        val tempCoordinateType = when(coordinateType){

            "", "" ->{
                ""
            }
            else -> {
                coordinateType
            }
        }

        val addressName = navigationParam.shortAddress

        val slat = ""
        val slon = ""

        val dlat = lat.toString()
        val dlon = lon.toString()

        val params = buildBaiduParams(slat, slon, dlat, dlon, addressName,tempCoordinateType)

        // Builds the URI inline in the same order as openBaiduMap, but with mode fixed to driving
        // instead of the mode argument.
        var uri = StringBuilder("baidumap://map/direction?")

        if (params["origin"]?.isNotEmpty() == true)
            uri.append("origin=").append(params["origin"]).append("&")

        if (params["destination"]?.isNotEmpty() == true)
            uri.append("destination=").append(params["destination"]).append("&")

        if (params["coord_type"]?.isNotEmpty() == true)
            uri.append("coord_type=").append(params["coord_type"]).append("&")

        uri.append("mode=").append("driving").append("&") /*默认为驾车*/

        if (params["viaPoints"]?.isNotEmpty() == true)
            uri.append("viaPoints=").append(params["viaPoints"]).append("&")

        uri.append("src=").append("andr.cytavel.cytavel")

        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse(uri.toString())

        // Reports only whether an activity resolves the intent, with the same null-context and
        // visibility behavior as navigateWithAmap.
        return try {
            val list =
                    context?.packageManager
                            ?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            (list?.size ?: 0) > 0
        } catch (e: Exception) {
            false
        }
    }



    /*****
     * 腾讯地图
     *
     * fromcoord	起点坐标，值为 lat,lng
     * tocoord	终点坐标，值为 lat,lng
     * */
    fun buildTencentParams(olat: String, olon: String, dlat: String, dlon: String, address: String): HashMap<String, String> {

        val params = HashMap<String, String>()

        // fromcoord and tocoord are "lat,lon" strings, each added only when both of its parts are
        // non-empty.
        if (olat.isNotEmpty() && olon.isNotEmpty())
            params["fromcoord"] = olat + "," + olon

        if (dlat.isNotEmpty() && dlon.isNotEmpty()) {
            params["tocoord"] = dlat + "," + dlon
        }

        if (address.isNotEmpty())
            params[""] = address

        return params
    }

    fun openTencentMap(context: Context, map: HashMap<String, String>, type:Int = MODE_DEFAULT) {

        // The type part comes first, then fromcoord and tocoord. referer closes the URI without a
        // trailing &.
        var uri = StringBuilder("qqmap://map/routeplan?")

        when(type){
            MODE_DEFAULT -> uri.append("type=").append("").append("&")
            MODE_ALTERNATE -> uri.append("type=").append("").append("&")
        }

        if (map["fromcoord"]?.isNotEmpty() == true)
            uri.append("fromcoord=").append(map["fromcoord"]).append("&")

        if (map["tocoord"]?.isNotEmpty() == true)
            uri.append("tocoord=").append(map["tocoord"]).append("&")

        if (map[""]?.isNotEmpty() == true)
            uri.append("").append(map[""]).append("&")

        uri.append("referer=").append("andr.cytavel.cytavel")

        // Launch failures are printed and swallowed, as in the other open* methods.
        try {
            val intent = Intent()
            intent.data = Uri.parse(uri.toString())
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun isTencentMapInstalled(context: Context): Boolean {

        // Same scan as isAmapInstalled, matching PACKAGE_TENCENT instead.
        if (WeakReference(context).get() == null) return false
        if (installedPackages(WeakReference(context).get() ?: return false).isEmpty()) return false

        for (packageInfo in installedPackages(WeakReference(context).get() ?: return false)) {
            if (PACKAGE_TENCENT != packageInfo.packageName) {
                continue
            } else {
                /*用于区分该软件是否已安装*/
                return true
            }
        }
        return false
    }

    @SuppressLint("QueryPermissionsNeeded")
    fun navigateWithTencentMap(navigationParam:NavigationParam?, context: Context?): Boolean {

        // Input checks match navigateWithAmap. The Double round trip also adds a decimal place, so
        // lon "114" is sent as "114.0".
        if(navigationParam == null) return false
        val lat = navigationParam.lat.toDoubleOrNull() ?: return false
        val lon = navigationParam.lon.toDoubleOrNull() ?: return false

        val addressName = navigationParam.shortAddress

        val slat = ""
        val slon = ""

        val dlat = lat.toString()
        val dlon = lon.toString()

        val params = buildTencentParams(slat, slon, dlat, dlon, addressName)

        var uri = StringBuilder("qqmap://map/routeplan?")

        uri.append("type=").append("drive").append("&") /* 驾车 */

        if (params["fromcoord"]?.isNotEmpty() == true)
            uri.append("fromcoord=").append(params["fromcoord"]).append("&")

        if (params["tocoord"]?.isNotEmpty() == true)
            uri.append("tocoord=").append(params["tocoord"]).append("&")

        if (params[""]?.isNotEmpty() == true)
            uri.append("").append(params[""]).append("&")

        uri.append("referer=").append("andr.cytavel.cytavel")

        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.parse(uri.toString())


        // Resolution only, with the same semantics as navigateWithAmap.
        return try {
            val list =
                    context?.packageManager
                            ?.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
            (list?.size ?: 0) > 0
        } catch (e: Exception) {
            false
        }
    }
}
