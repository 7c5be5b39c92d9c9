/*
 * Holds the shape settings for a map polygon, turns them into AMap polygon and polyline builder
 * options, and passes them between components as a Parcelable. With isDottedStroke set, the
 * polygon's own border gets zero width and a separate closed dashed polyline draws the edge;
 * otherwise the polygon draws a solid border. Both builders need at least three points and return
 * null below that. writeToParcel and CREATOR handle the fields in the same fixed order, so adding
 * or reordering a property means changing both.
 */
package com.cytavel.middle.poi_bundle.utils

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.PolylineOptions

@SuppressLint("ParcelCreator")
data class VehiclePolygonOptions(
    var listLatLng: List<LatLng> = emptyList(),
    /**
     * 设置图形唯一id
     */
    var id: String = "",
    /**
     * 设置填充多边形的颜色
     */
    var fillColor: Int = Color.parseColor("#1F21C5AB"),
    /**
     * 设置多边形的边框的颜色
     */
    var polygonStrokeColor: Int = Color.BLACK,
    /**
     * 设置多边形的边框的宽度
     */
    var polygonStrokeWidth: Float = 5f,
    /*
    *  是否虚线
    */
    var isDottedStroke: Boolean = true,
    /**
     * 设置标记的可见性
     */
    var visible: Boolean = true,
    /**
     * 设置自定义的zIndex值
     */
    var zIndex: Int = 2
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            // The point count is written first so createFromParcel knows how many LatLng entries
            // to read back.
            writeInt(listLatLng.size)
            listLatLng.forEach {
                writeParcelable(it, flags)
            }
            writeString(id)
            writeInt(fillColor)
            writeInt(polygonStrokeColor)
            writeFloat(polygonStrokeWidth)
            // Booleans are written as 1 or 0 and are read back as nonzero checks.
            writeInt(if (isDottedStroke) 1 else 0)
            writeInt(if (visible) 1 else 0)
            writeInt(zIndex)
        }
    }

    companion object {

        fun VehiclePolygonOptions.toPolygonOptions(): PolygonOptions? {
            // Fewer than three points cannot enclose an area, so null tells the caller to skip
            // drawing; for example, two points return null.
            if (listLatLng.size >= 3) {
                return PolygonOptions()
                    .addAll(listLatLng.map {
                        LatLng(it.latitude, it.longitude)
                    })
                    .fillColor(fillColor).visible(visible).zIndex(zIndex.toFloat()).apply {
                        if (!isDottedStroke) {
                            strokeColor(polygonStrokeColor).strokeWidth(polygonStrokeWidth)
                        } else {
                            // The border is hidden by giving it zero width, because the dashed
                            // polyline from toPolylineOptions draws the edge instead.
                            strokeColor(polygonStrokeColor).strokeWidth(0f)
                        }
                    }
            }
            return null
        }

        fun VehiclePolygonOptions.toPolylineOptions(): PolylineOptions? {
            if (isDottedStroke) {
                // 虚线
                if (listLatLng.size >= 3) {
                    return PolylineOptions()
                        .addAll(listLatLng.map {
                            LatLng(it.latitude, it.longitude)
                        }).add(LatLng(listLatLng[0].latitude, listLatLng[0].longitude))
                        .width(polygonStrokeWidth).color(polygonStrokeColor).visible(visible).zIndex(zIndex.toFloat()).apply {
                            setDottedLine(isDottedStroke)
                            setDottedLineType(0)
                        }
                }
            }
            return null
        }


        @JvmField
        val CREATOR: Parcelable.Creator<VehiclePolygonOptions> =
            object : Parcelable.Creator<VehiclePolygonOptions> {
                override fun createFromParcel(source: Parcel): VehiclePolygonOptions {
                    return source.run {
                        VehiclePolygonOptions(
                            mutableListOf<LatLng>().apply {
                                val size = readInt()
                                for(i in 0 until size) {
                                    // This class's class loader is passed so that the LatLng
                                    // parcelables can be resolved when they are read.
                                    add(readParcelable(VehiclePolygonOptions::class.java.classLoader))
                                }
                            },
                            readString()!!,
                            readInt(),
                            readInt(),
                            readFloat(),
                            readInt() != 0,
                            readInt() != 0,
                            readInt()
                        )
                    }
                }

                override fun newArray(size: Int): Array<VehiclePolygonOptions?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
