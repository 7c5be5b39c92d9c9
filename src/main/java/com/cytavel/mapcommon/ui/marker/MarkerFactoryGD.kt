/*
 * Builds marker descriptions for the map from an integer marker type, a point of interest and a
 * Bundle of per-type options, then wraps each in a VehicleMarkerGD bound to the given map. The
 * main createMarker switches on the type to choose an icon (a drawable resource, an inflated
 * layout rendered with BitmapDescriptorFactory.fromView, or a text view with an outline), a
 * z-index and an anchor. It delegates the start, end and address bubble types to open builder
 * methods that subclasses can override. A second overload wraps a caller-supplied view at a given
 * position. A suspend overload covers the three types whose icons come from an image loader.
 */
package com.cytavel.mapcommon.ui.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.pickupspot.ui.StrokeTextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.support.kotlin.extensions.getViewString
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.marker.IMarkerFactory
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.marker.VehicleMarkerGD
import com.cytavel.vehiclemap.component.marker.VehicleMarkerOption
import com.cytavel.vehiclemap.component.marker.model.MarkerConfig
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.util.dpToPx
import com.cytavel.vehiclemap.util.getApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 高德地图标识生成
 */
open class MarkerFactoryGD(var map: VehicleMapGD, var context: Context) :
    IMarkerFactory {

    /**
     * Returns a marker whose option holds only icon, z-index and anchor, plus the poi as extra
     * data when one is given. Bundle keys read here are "arg1", "textSize", "isBold",
     * "anchorUValue", "anchorVValue" and "iconResId", each read only by the types that need it. A
     * marker type with no branch below, including 54 to 56, gets an empty VehicleMarkerOption.
     */
    override fun createMarker(
        markerType: Int,
        any: VehiclePoi?,
        isShowCityName: Boolean,
        bundle: Bundle?,
        needShowArrow: Boolean,
        driverBitmap: Drawable?
    ): IVehicleMarker {

        // Declared var because the start, end, bubble and icon-resource branches replace it with
        // an option built elsewhere instead of filling this one.
        var markerOption = VehicleMarkerOption()

        // A null poi gives empty strings, so the length checks and substrings below never see
        // null.
        val poiName = any?.shortAddr ?: ""
        val longAddr = any?.longAddr ?: ""

        // Null whenever the caller turns city names off, even if the poi has one. The windows and
        // bubbles then hide their city view, and the composed labels drop the "city·" prefix.
        val cityName = if (!isShowCityName) null else any?.cityName

        // Used as a statement with no else, so an unknown type falls through and keeps the default
        // option.
        when (markerType) {
            CAR -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.hl_vehicle_map_car
                    )
                )
                // A higher z-index draws on top. The car sits at -1, above the dots and labels (-8
                // and -4) but below the start and end points (3 and 4) and the bubbles (7 and 8).
                markerOption.setZIndex(-1f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            // The start point's anchor is measured from its layout inside createStartPointOption,
            // so the whole option is replaced here.
            START_POINT -> {
                markerOption = createStartPointOption()
            }
            END_POINT -> {
                markerOption = createEndPointOption()
            }
            DISTANCE_TIME_WINDOW -> {
                val view =
                    LayoutInflater.from(context)
                        .inflate(R.layout.common_distance_time, null)
                view.findViewById<TextView>(R.id.distanceAndTimeTv)
                    .setText(bundle?.getString("arg1") ?: "")
                // The size comes from "textSize" and defaults to 10 when the key or the whole
                // bundle is missing.
                view.findViewById<TextView>(R.id.distanceAndTimeTv)
                    .setTextSize(bundle?.getFloat("textSize", 10f) ?: 10f)

                // A bundle without "isBold" gives the normal typeface, because getBoolean defaults
                // to false. Only a null bundle gives bold.
                view.findViewById<TextView>(R.id.distanceAndTimeTv).typeface =
                    bundle?.run {
                        if (bundle.getBoolean("isBold"))
                            Typeface.DEFAULT_BOLD
                        else Typeface.DEFAULT
                    } ?: Typeface.DEFAULT_BOLD

                markerOption.setIcon(
                    BitmapDescriptorFactory.fromView(
                        view
                    )
                )
                markerOption.setZIndex(-4f)
                // Anchors are fractions of the icon size. The defaults -0.1 and 1.2 put the
                // coordinate 10% of the width left of the icon and 20% of the height below it, so
                // the label floats up and to the right of the point.
                markerOption.setAnchorU(bundle?.getFloat("anchorUValue", -0.1f) ?: -0.1f)
                markerOption.setAnchorV(bundle?.getFloat("anchorVValue", 1.2f) ?: 1.2f)
            }
            // Same layout as the window above, but only the text is set. Size and typeface stay as
            // the layout has them, and the anchor is fixed.
            DISTANCE_TIME_TEXT -> {
                val view =
                    LayoutInflater.from(context)
                        .inflate(R.layout.common_distance_time, null)
                view.findViewById<TextView>(R.id.distanceAndTimeTv).setText(bundle?.getString("arg1") ?: "")
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromView(
                        view
                    )
                )
                markerOption.setZIndex(-4f)
                markerOption.setAnchorU(1f)
                // U 1 and V -1.2 place the icon to the left of the point and below it.
                markerOption.setAnchorV(-1.2f)
            }
            // Start-of-trip window: the planned-time label comes from a string resource, "arg1"
            // holds the time text, and the poi name is shortened.
            PUBLISH_START_WINDOW -> {
                val view =
                    LayoutInflater.from(context)
                        .inflate(R.layout.common_layout_publish_marker_window, null)
                view.findViewById<LinearLayout>(R.id.ll_left)
                    .setBackgroundResource(R.drawable.common_shape_radius_21_ffe5f6ff)

                view.findViewById<TextView>(R.id.timeDesTv).apply {
                    text = getViewString(R.string.map_plan_to_start_time)
                    setTextColor(Color.parseColor("#FF088FEA"))
                }

                view.findViewById<TextView>(R.id.timeTv).apply {
                    text = bundle?.getString("arg1") ?: ""
                    setTextColor(Color.parseColor("#FF2793DC"))
                }

                view.findViewById<TextView>(R.id.addrTv).apply {
                    // Names longer than 8 characters keep their first 8 plus "...". For example, a
                    // 10-character name becomes 8 characters followed by "...", while an
                    // 8-character name is shown whole.
                    text = if (poiName.length > 8) poiName.substring(0, 8) + "..." else poiName
                }

                // The layout's own city view is shown or hidden on every build, so no visibility
                // is carried over from the layout default.
                if (cityName == null) {
                    view.findViewById<TextView>(R.id.tvCity).hide()
                } else {
                    view.findViewById<TextView>(R.id.tvCity).show()
                    view.findViewById<TextView>(R.id.tvCity).text = cityName
                }

                markerOption.setIcon(
                    BitmapDescriptorFactory.fromView(
                        view
                    )
                )
                markerOption.setZIndex(7f)
                markerOption.setAnchorU(0.5f)
                // V 2 puts the point one full icon height below the icon's bottom edge, so the
                // window floats above the point.
                markerOption.setAnchorV(2f)
            }
            // End-of-trip counterpart. It keeps the layout's background and text colors and uses
            // z-index 8, so it draws above a start window at 7.
            PUBLISH_END_WINDOW -> {
                val view =
                    LayoutInflater.from(context)
                        .inflate(R.layout.common_layout_publish_marker_window, null)

                view.findViewById<TextView>(R.id.timeDesTv).apply {
                    text = view.getViewString(R.string.map_plan_to_end_time)
                }
                view.findViewById<TextView>(R.id.timeTv).apply {
                    text = bundle?.getString("arg1") ?: ""
                }
                view.findViewById<TextView>(R.id.addrTv).apply {
                    text = if (poiName.length > 8) poiName.substring(0, 8) + "..." else poiName
                }

                if (cityName == null) {
                    view.findViewById<TextView>(R.id.tvCity).hide()
                } else {
                    view.findViewById<TextView>(R.id.tvCity).show()
                    view.findViewById<TextView>(R.id.tvCity).text = cityName
                }

                markerOption.setIcon(
                    BitmapDescriptorFactory.fromView(
                        view
                    )
                )
                markerOption.setZIndex(8f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(2f)
            }

            // ADDRESS_BUBBLE uses the large builder (z-index 8) and ADDRESS_WINDOW uses the normal
            // one (z-index 7). Both lay out text the same way.
            ADDRESS_BUBBLE -> {
                markerOption = createAddressBubbleOptionLarge(poiName, longAddr, cityName, needShowArrow)

            }
            ADDRESS_WINDOW -> {
                markerOption = createAddressBubbleOption(poiName, longAddr, cityName, needShowArrow)
            }
            // Both site-view types share one layout and differ only in the tip text.
            SITE_VIEW_ON, SITE_VIEW_OFF -> {
                val view =
                    LayoutInflater.from(getApp())
                        .inflate(R.layout.site_view_marker_window, null)

                // Inside run, cityName and poiName resolve to the locals above, not to the poi's
                // fields. The poi only decides whether any text is set. For example, a city "X"
                // and name "Y" give "X·Y", and an empty or null city gives just "Y".
                view.findViewById<TextView>(R.id.tvBubble).text = any?.run {
                    (if (TextUtils.isEmpty(cityName)) "" else "$cityName·") + poiName
                } ?: ""
                view.findViewById<TextView>(R.id.tvTips).text =
                    if (markerType == SITE_VIEW_ON) "在这里上车" else "在这里下车"

                markerOption.setIcon(
                    BitmapDescriptorFactory.fromView(
                        view
                    )
                )
                markerOption.setZIndex(-8f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(1f)
            }
            // The plain resource-icon branches below differ only in drawable, z-index and anchor.
            SITE_DOT -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_site_dot
                    )
                )
                markerOption.setZIndex(-8f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            SITE_START_POINT -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_site_start_point
                    )
                )
                markerOption.setZIndex(-8f)
                markerOption.setAnchorU(0.5f)
                // Anchored at 0.82 of the icon height rather than its center, for both site start
                // and end points.
                markerOption.setAnchorV(0.82f)
            }
            SITE_END_POINT -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_site_end_point
                    )
                )
                markerOption.setZIndex(-8f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.82f)
            }
            DRIVER_MARKER -> {
                val view =
                    LayoutInflater.from(getApp())
                        .inflate(R.layout.site_view_driver_marker, null, false)

                // The head image is replaced only when both the poi and the drawable are non-null.
                // Otherwise the layout's own image stays.
                any?.let {
                    driverBitmap?.apply {
                        view.findViewById<ImageView>(R.id.iVHead)
                            .setImageDrawable(this)
                    }
                }

                markerOption.setIcon(BitmapDescriptorFactory.fromView(view))
                markerOption.setZIndex(8f)
                markerOption.setAnchorU(0.5f)
                // The anchor is a fixed fraction of the inflated layout's height and has to change
                // if that layout changes.
                markerOption.setAnchorV(0.64777327f)
            }

            BLANK_MARKER -> {
                // A 1×1 alpha-only bitmap, so the marker can hold a position and extra data while
                // showing no image of its own. No anchor is set.
                markerOption.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)))
                markerOption.setZIndex(7f)
            }
            // End markers sit one z-level above their start marker in this pair and in the PAX
            // pairs below, so an overlapping end point draws on top.
            ROUTE_POOL_START -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_route_pool_start
                    )
                )
                markerOption.setZIndex(3f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            ROUTE_POOL_END -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_route_pool_end
                    )
                )
                markerOption.setZIndex(4f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            // The outlined label is built in code, not inflated. Its size is given in dip, and the
            // text wraps to at most 2 lines within 160dp, ending with an ellipsis.
            STROKE_TEXT_A, STROKE_TEXT_B -> {

                markerOption.setIcon(
                    BitmapDescriptorFactory.fromView(StrokeTextView(context).also {
                        it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f)
                        it.setStrokeColor(Color.parseColor("#ffffff"))
                        it.setStrokeWidth(4)
                        // Same city·name composition as the site-view text, using the local
                        // cityName, so the prefix disappears when city names are off.
                        it.text = any?.run {
                            (if (TextUtils.isEmpty(cityName)) "" else "$cityName·") + poiName
                        } ?: ""
                        it.maxLines = 2
                        it.maxWidth = 160.dpToPx()
                        it.ellipsize = TextUtils.TruncateAt.END
                        it.setPadding(8.dpToPx(), 5.dpToPx(), 8.dpToPx(), 5.dpToPx())
                        it.typeface = Typeface.DEFAULT_BOLD
                        it.setTextColor(Color.parseColor("#ff333333"))
                    })
                )

                markerOption.setZIndex(-8f)
                markerOption.setAnchorU(0.4f)
                // U 0.4 and V 0 hang the label below the point, slightly right of its left side.
                markerOption.setAnchorV(0.0f)
            }

            // Same drawable, z-index and anchor as DOT_OFF below. Likewise, DOT_ON_PLAIN matches
            // DOT_ON.
            DOT_OFF_PLAIN -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_site_off_dot
                    )
                )
                markerOption.setZIndex(-8f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }

            DOT_ON_PLAIN -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_site_on_dot
                    )
                )
                markerOption.setZIndex(-8f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }

            DOT_OFF -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_site_off_dot
                    )
                )
                markerOption.setZIndex(-8f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            DOT_ON -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_site_on_dot
                    )
                )
                markerOption.setZIndex(-8f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }

            // Lettered PAX pairs use z-index 3 for start and 4 for end, with centered anchors.
            PAX_START_A -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_start_a
                    )
                )
                markerOption.setZIndex(3f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            PAX_END_A -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_end_a
                    )
                )
                markerOption.setZIndex(4f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }

            PAX_START_B -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_start_b
                    )
                )
                markerOption.setZIndex(3f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            PAX_END_B -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_end_b
                    )
                )
                markerOption.setZIndex(4f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }

            PAX_START_C -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_start_c
                    )
                )
                markerOption.setZIndex(3f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            PAX_END_C -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_end_c
                    )
                )
                markerOption.setZIndex(4f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }

            // Configurable outlined label: its text size, boldness and anchor come from the
            // bundle, and variant A draws below variant B.
            STROKE_TEXT_MARKER_A, STROKE_TEXT_MARKER_B -> {

                markerOption.setIcon(
                    BitmapDescriptorFactory.fromView(StrokeTextView(getApp()).apply {
                        // Set through the property, so the value is a scaled size. The default is
                        // 12 when the key or bundle is missing.
                        this.textSize = bundle?.getFloat("textSize", 12f) ?: 12f
                        setStrokeColor(Color.WHITE)
                        // The stroke width is one sixth of the text size as read back, truncated
                        // to an Int.
                        setStrokeWidth((textSize / 6).toInt())
                        maxLines = 3
                        maxWidth= 160.dpToPx()
                        ellipsize = TextUtils.TruncateAt.END
                        setPadding(8.dpToPx(), 5.dpToPx(), 8.dpToPx(), 5.dpToPx())

                        // Uses the companion's shared color, which is parsed once on first use.
                        setTextColor(color)

                        // As in the distance window, a bundle without "isBold" gives normal weight
                        // and only a null bundle gives bold.
                        typeface = bundle?.run { if (bundle.getBoolean("isBold")) Typeface.DEFAULT_BOLD else Typeface.DEFAULT }
                            ?: Typeface.DEFAULT_BOLD

                        text = any?.run {
                            (if (TextUtils.isEmpty(cityName)) "" else "$cityName·") + poiName
                        } ?: ""
                    })
                )

                // The default anchor (0, 0.5) puts the point at the left edge, halfway down, so
                // the text extends to the right of it.
                markerOption.setAnchorU(bundle?.getFloat("anchorUValue", 0f) ?: 0f)
                markerOption.setAnchorV(bundle?.getFloat("anchorVValue", 0.5f) ?: 0.5f)

                markerOption.setZIndex(if (markerType == STROKE_TEXT_MARKER_A) 3f else 4f)
            }
            ICON_RES_START -> {
                // 未传图标资源或加载失败时使用默认起点样式
                val resId = bundle?.getInt("iconResId") ?: 0
                // A missing bundle or key yields 0, because getInt defaults to 0, and the default
                // start point is built instead.
                markerOption = if (resId == 0) {
                    createStartPointOption()
                } else {
                    // A resource id that cannot be decoded into an icon throws here, and the
                    // default start option replaces it. Both paths give z-index 3.
                    try {
                        VehicleMarkerOption().also {
                            it.setIcon(BitmapDescriptorFactory.fromResource(resId))
                            it.setZIndex(3f)
                            it.setAnchorU(0.5f)
                            it.setAnchorV(0.73f)
                        }
                    } catch(e: Exception) {
                        e.printStackTrace()
                        createStartPointOption()
                    }
                }
            }
            // Mirrors ICON_RES_START with the end-point defaults and z-index 4.
            ICON_RES_END -> {
                // 未传图标资源或加载失败时使用默认终点样式
                val resId = bundle?.getInt("iconResId") ?: 0
                markerOption = if (resId == 0) {
                    createEndPointOption()
                } else {
                    try {
                        VehicleMarkerOption().also {
                            it.setIcon(BitmapDescriptorFactory.fromResource(resId))
                            it.setZIndex(4f)
                            it.setAnchorU(0.5f)
                            it.setAnchorV(0.73f)
                        }
                    } catch(e: Exception) {
                        e.printStackTrace()
                        createEndPointOption()
                    }
                }
            }
            // Small start and end dots share the lowest z-index with the site dots.
            COMMON_START_DOT -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.common_start_dot
                    )
                )
                markerOption.setZIndex(-8f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            COMMON_END_DOT -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.common_end_dot
                    )
                )
                markerOption.setZIndex(-8f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            // Numbered pairs 1 and 2 draw below the car (-3 and -2), while pair 3 uses 3 and 4
            // like the lettered pairs.
            PAX_START_1 -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_start_1
                    )
                )
                markerOption.setZIndex(-3f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            PAX_END_1 -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_end_1
                    )
                )
                markerOption.setZIndex(-2f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }

            PAX_START_2 -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_start_2
                    )
                )
                markerOption.setZIndex(-3f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            PAX_END_2 -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_end_2
                    )
                )
                markerOption.setZIndex(-2f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }

            PAX_START_3 -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_start_3
                    )
                )
                markerOption.setZIndex(3f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            PAX_END_3 -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_end_3
                    )
                )
                markerOption.setZIndex(4f)
                markerOption.setAnchorU(0.5f)
                markerOption.setAnchorV(0.5f)
            }
            // The NEW pairs keep the same z-order as the numbered ones but take their anchors from
            // the bundle, defaulting to the center.
            PAX_START_NEW_1 -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_start_new_1
                    )
                )
                markerOption.setZIndex(-3f)
                markerOption.setAnchorU(bundle?.getFloat("anchorUValue", 0.5f) ?: 0.5f)
                markerOption.setAnchorV(bundle?.getFloat("anchorVValue", 0.5f) ?: 0.5f)
            }
            PAX_END_NEW_1 -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_end_new_1
                    )
                )
                markerOption.setZIndex(-2f)
                markerOption.setAnchorU(bundle?.getFloat("anchorUValue", 0.5f) ?: 0.5f)
                markerOption.setAnchorV(bundle?.getFloat("anchorVValue", 0.5f) ?: 0.5f)
            }

            PAX_START_NEW_2 -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_start_new_2
                    )
                )
                markerOption.setZIndex(-3f)
                markerOption.setAnchorU(bundle?.getFloat("anchorUValue", 0.5f) ?: 0.5f)
                markerOption.setAnchorV(bundle?.getFloat("anchorVValue", 0.5f) ?: 0.5f)
            }
            PAX_END_NEW_2 -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_end_new_2
                    )
                )
                markerOption.setZIndex(-2f)
                markerOption.setAnchorU(bundle?.getFloat("anchorUValue", 0.5f) ?: 0.5f)
                markerOption.setAnchorV(bundle?.getFloat("anchorVValue", 0.5f) ?: 0.5f)
            }

            PAX_START_NEW_3 -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_start_new_3
                    )
                )
                markerOption.setZIndex(3f)
                markerOption.setAnchorU(bundle?.getFloat("anchorUValue", 0.5f) ?: 0.5f)
                markerOption.setAnchorV(bundle?.getFloat("anchorVValue", 0.5f) ?: 0.5f)
            }
            PAX_END_NEW_3 -> {
                markerOption.setIcon(
                    BitmapDescriptorFactory.fromResource(
                        R.drawable.map_pax_end_new_3
                    )
                )
                markerOption.setZIndex(4f)
                markerOption.setAnchorU(bundle?.getFloat("anchorUValue", 0.5f) ?: 0.5f)
                markerOption.setAnchorV(bundle?.getFloat("anchorVValue", 0.5f) ?: 0.5f)
            }
        }

        // The poi is attached under "arg1" as a Serializable only when present, so click handlers
        // can read it back. Without a poi, no extra data is set.
        return VehicleMarkerGD(map).setOption(markerOption).apply {
            any?.let {
                setExtraData(Bundle().apply {
                    putSerializable("arg1",it)
                })
            }
        }

    }

    /**
     * Only builder here that sets a position. Every other option leaves the coordinate for the
     * caller to assign on the returned marker.
     */
    override fun createMarker(
        view: View,
        latLng: VehicleLatLng,
        anchorU: Float,
        anchorV: Float,
        zIndex: Float
    ): IVehicleMarker {
        return VehicleMarkerGD(map).setOption(VehicleMarkerOption().apply {
            setIcon(BitmapDescriptorFactory.fromView(view))
            setAnchorU(anchorU)
            setAnchorV(anchorV)
            setLatLng(latLng)
            setZIndex(zIndex)
        })
    }

    /**
     * Normal-size address bubble with z-index 7. It takes longAddr but does not read it.
     */
    open fun createAddressBubbleOption(
        shortAddr: String,
        longAddr: String,
        cityName: String?,
        showArrow: Boolean
    ): VehicleMarkerOption {
        val markerOption = VehicleMarkerOption()

        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.common_view_marker_window, null)

        // Names over 12 characters get a line break inserted after the 12th character. For
        // example, a 15-character name shows 12 characters, a newline, then the last 3.
        val showPoiName =
            if (shortAddr.length > 12) StringBuilder(shortAddr).insert(12, "\n").toString() else shortAddr

        // The same 12-character threshold drops the text size from 12 to 10 for broken names.
        view.findViewById<TextView>(R.id.tvBubble)
            .setTextSize(
                if (shortAddr.length > 12) {
                    10f
                } else {
                    12f
                }
            )
        view.findViewById<TextView>(R.id.tvBubble).text = showPoiName
        view.findViewById<ImageView>(R.id.ivArrow).show()
        if (cityName == null) {
            view.findViewById<TextView>(R.id.tvCity).hide()
        } else {
            view.findViewById<TextView>(R.id.tvCity).show()
            view.findViewById<TextView>(R.id.tvCity).text = cityName
        }

        // The final arrow visibility is decided here by showArrow, after the unconditional show
        // above.
        view.findViewById<ImageView>(R.id.ivArrow).visibility =
            if (showArrow) View.VISIBLE else View.GONE

        markerOption.setIcon(
            BitmapDescriptorFactory.fromView(
                view
            )
        )
        markerOption.setZIndex(7f)
        markerOption.setAnchorU(0.5f)
        // Two-line names anchor at 1.8 instead of 2, so the taller bubble's bottom sits closer to
        // the point.
        markerOption.setAnchorV(if (shortAddr.length > 12) 1.8f else 2f)

        return markerOption
    }

    /**
     * Covers only the three image-loader types. Any other type returns a marker with an empty
     * option.
     */
    override suspend fun createMarker(markerConfig: MarkerConfig): IVehicleMarker {
        val markerOption = when (markerConfig.markerType) {

            HIGHWAY_FEE_TIP -> {
                // The load runs on the main dispatcher, and execution returns to the caller's
                // dispatcher afterwards. The result is used directly as the bitmap for the icon.
                val icon = withContext(Dispatchers.Main) {
                    ImageLoaderManager.load(ImageStrategy.Builder().requestForUrl("https://cdn.example/high_way_fee_tip_icon.png"), context)
                }
                // Only this type reads anchors from the config's bundle, with defaults of 1 and 1,
                // which put the point at the icon's bottom-right corner.
                val bundle = markerConfig.bundle
                VehicleMarkerOption().apply {
                    setIcon(BitmapDescriptorFactory.fromBitmap(icon))
                    setZIndex(-4f)
                    setAnchorU(bundle?.getFloat("anchorUValue", 1f) ?: 1f)
                    setAnchorV(bundle?.getFloat("anchorVValue", 1f) ?: 1f)
                }
            }
            START_WHITE_BORDER -> {
                val icon = withContext(Dispatchers.Main) {
                    ImageLoaderManager.load(ImageStrategy.Builder().requestForUrl("https://cdn.example/start_point_white_border.png"), context)
                }
                VehicleMarkerOption().apply {
                    setIcon(BitmapDescriptorFactory.fromBitmap(icon))
                    setZIndex(3f)
                    setAnchorU(0.5f)
                    setAnchorV(0.5f)
                }
            }
            END_WHITE_BORDER -> {
                val icon = withContext(Dispatchers.Main) {
                    ImageLoaderManager.load(ImageStrategy.Builder().requestForUrl("https://cdn.example/end_point_white_border.png"), context)
                }
                VehicleMarkerOption().apply {
                    setIcon(BitmapDescriptorFactory.fromBitmap(icon))
                    setZIndex(4f)
                    setAnchorU(0.5f)
                    setAnchorV(0.5f)
                }
            }
            else -> {
                // Unhandled types still produce a marker, just with no icon, z-index or anchor
                // set.
                VehicleMarkerOption()
            }
        }
        // Unlike the main overload, no poi extra data is attached here.
        return VehicleMarkerGD(map).setOption(markerOption)
    }


    /**
     * 大气泡
     */
    open fun createAddressBubbleOptionLarge(
        shortAddr: String,
        longAddr: String,
        cityName: String?,
        showArrow: Boolean
    ): VehicleMarkerOption {
        // Identical to createAddressBubbleOption except for z-index 8, so a large bubble draws
        // above a normal one.
        val markerOption = VehicleMarkerOption()

        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.common_view_marker_window, null)

        val showPoiName =
            if (shortAddr.length > 12) StringBuilder(shortAddr).insert(12, "\n").toString() else shortAddr

        view.findViewById<TextView>(R.id.tvBubble)
            .setTextSize(
                if (shortAddr.length > 12) {
                    10f
                } else {
                    12f
                }
            )
        view.findViewById<TextView>(R.id.tvBubble).text = showPoiName
        view.findViewById<ImageView>(R.id.ivArrow).show()
        if (cityName == null) {
            view.findViewById<TextView>(R.id.tvCity).hide()
        } else {
            view.findViewById<TextView>(R.id.tvCity).show()
            view.findViewById<TextView>(R.id.tvCity).text = cityName
        }

        view.findViewById<ImageView>(R.id.ivArrow).visibility =
            if (showArrow) View.VISIBLE else View.GONE

        markerOption.setIcon(
            BitmapDescriptorFactory.fromView(
                view
            )
        )
        // Sits above the normal bubble at 7 and level with the end window and driver marker at 8.
        markerOption.setZIndex(8f)
        markerOption.setAnchorU(0.5f)
        markerOption.setAnchorV(if (shortAddr.length > 12) 1.8f else 2f)

        return markerOption
    }

    /**
     * Inflates the start-point layout and anchors the icon on the center of its dot image, not on
     * the layout's center.
     */
    open fun createStartPointOption(): VehicleMarkerOption {
        val markerOption = VehicleMarkerOption()

        val view =
            LayoutInflater.from(getApp())
                .inflate(R.layout.common_view_start_point, null)

        // The icon is rendered from the view first, and the dot's bounds are read afterwards for
        // the anchor.
        markerOption.setIcon(BitmapDescriptorFactory.fromView(view))
        markerOption.setZIndex(3f)
        markerOption.setAnchorU(0.5f)

        val dotIv = view.findViewById<ImageView>(R.id.startDotIv)

        // The anchor V is the dot's vertical midpoint as a fraction of the layout height. For
        // example, a dot spanning 40 to 60 in a 100-high view gives (60 + 40) / 2 / 100 = 0.5.
        markerOption.setAnchorV((dotIv.bottom + dotIv.top) / 2f / view.height)

        return markerOption
    }

    /**
     * End-point counterpart of createStartPointOption, with z-index 4 so it draws above the start.
     */
    open fun createEndPointOption(): VehicleMarkerOption {
        val markerOption = VehicleMarkerOption()

        val view =
            LayoutInflater.from(getApp())
                .inflate(R.layout.common_view_end_point, null)

        markerOption.setIcon(BitmapDescriptorFactory.fromView(view))
        markerOption.setZIndex(4f)
        markerOption.setAnchorU(0.5f)

        val dotIv = view.findViewById<ImageView>(R.id.endDotIv)

        // Same midpoint-over-height calculation as the start point, using the end dot's bounds.
        markerOption.setAnchorV((dotIv.bottom + dotIv.top) / 2f / view.height)

        return markerOption
    }

    /**
     * Marker type codes accepted by the createMarker overloads. The non-suspend one handles 1 to
     * 53, and the suspend one handles 54 to 56.
     */
    companion object {
        /**
         * Lazy, so the color string is parsed once on first use, by the STROKE_TEXT_MARKER branch.
         */
        val color by lazy { Color.parseColor("#FF242729") }

        /**
         * Each value must stay unique, because the when branches match on the bare integer.
         */
        const val CAR = 1
        const val START_POINT = 2
        const val END_POINT = 3
        const val DISTANCE_TIME_WINDOW = 4
        const val DISTANCE_TIME_TEXT = 5
        const val ADDRESS_WINDOW = 6

        const val PUBLISH_START_WINDOW = 7
        const val ADDRESS_BUBBLE = 8
        const val PUBLISH_END_WINDOW = 9

        const val SITE_DOT = 10
        const val SITE_START_POINT = 11
        const val SITE_END_POINT = 12


        const val SITE_VIEW_ON = 13
        const val SITE_VIEW_OFF = 14

        const val DOT_ON = 16
        const val DOT_OFF = 17
        const val STROKE_TEXT_A = 18
        const val STROKE_TEXT_B = 19

        const val DRIVER_MARKER =20
        const val BLANK_MARKER =21
        const val ROUTE_POOL_START =22
        const val ROUTE_POOL_END =23
        const val DOT_OFF_PLAIN =24
        const val DOT_ON_PLAIN =25

        const val PAX_START_A =30
        const val PAX_END_A =31
        const val PAX_START_B =32
        const val PAX_END_B =33
        const val PAX_START_C =34
        const val PAX_END_C =35

        const val STROKE_TEXT_MARKER_A = 36
        const val STROKE_TEXT_MARKER_B = 37

        const val COMMON_START_DOT =38
        const val COMMON_END_DOT =39

        const val PAX_START_1 =40
        const val PAX_END_1 =41
        const val PAX_START_2 =42
        const val PAX_END_2 =43
        const val PAX_START_3 =44
        const val PAX_END_3 =45
        
        const val ICON_RES_START = 46
        const val ICON_RES_END = 47
        const val PAX_START_NEW_1 =48
        const val PAX_END_NEW_1 =49
        const val PAX_START_NEW_2 =50
        const val PAX_END_NEW_2 =51
        const val PAX_START_NEW_3 =52
        const val PAX_END_NEW_3 =53
        
        /**
         * Handled only by the suspend overload, because its icon comes from the image loader.
         */
        const val HIGHWAY_FEE_TIP =54
        
        /**
         * Also handled only by the suspend overload, with the start below the end (z-index 3 and
         * 4).
         */
        const val START_WHITE_BORDER = 55
        const val END_WHITE_BORDER = 56

    }
}
