// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_fragment_search_addr_map.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_fragment_search_addr_map

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.amap.api.maps.MapView
import com.cytavel.bundlelibrary.business.view.TargetCenterView
import com.cytavel.hellobikeatlas.R

val Fragment.mapView: MapView get() = requireView().findViewById<MapView>(R.id.mapView)!!
val Fragment.targetCenterView: TargetCenterView get() = requireView().findViewById<TargetCenterView>(R.id.targetCenterView)!!
val Fragment.curPosIv: ImageView get() = requireView().findViewById<ImageView>(R.id.curPosIv)!!
val Fragment.nameTv: TextView get() = requireView().findViewById<TextView>(R.id.nameTv)!!
val Fragment.longNameTv: TextView get() = requireView().findViewById<TextView>(R.id.longNameTv)!!
val Fragment.confirmTv: TextView get() = requireView().findViewById<TextView>(R.id.confirmTv)!!
