// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_fragment_driver_map_order_detail.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_fragment_driver_map_order_detail

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.newdriver.view.DriverMapSelectRouteView
import com.cytavel.vehicle.ui.widget.HMUISeekBar

val Fragment.simpleMap: View get() = requireView().findViewById<View>(R.id.simpleMap)!!
val Fragment.orderDetailMapBar: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.orderDetailMapBar)!!
val Fragment.statusText: TextView get() = requireView().findViewById<TextView>(R.id.statusText)!!
val Fragment.lvSuccessText: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.lvSuccessText)!!
val Fragment.tvSuccessText: TextView get() = requireView().findViewById<TextView>(R.id.tvSuccessText)!!
val Fragment.seekBarConsole: HMUISeekBar get() = requireView().findViewById<HMUISeekBar>(R.id.seekBarConsole)!!
val Fragment.mapIm: ImageView get() = requireView().findViewById<ImageView>(R.id.mapIm)!!
val Fragment.unReadIMNumber: TextView get() = requireView().findViewById<TextView>(R.id.unReadIMNumber)!!
val Fragment.mapPhone: ImageView get() = requireView().findViewById<ImageView>(R.id.mapPhone)!!
val Fragment.unReadPhoneNumber: TextView get() = requireView().findViewById<TextView>(R.id.unReadPhoneNumber)!!
val Fragment.chooseNavigation: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.chooseNavigation)!!
val Fragment.simpleChooseNavigation: ImageView get() = requireView().findViewById<ImageView>(R.id.simpleChooseNavigation)!!
val Fragment.simpleGaodeIcon: ImageView get() = requireView().findViewById<ImageView>(R.id.simpleGaodeIcon)!!
val Fragment.gaoDeIcon: ImageView get() = requireView().findViewById<ImageView>(R.id.gaoDeIcon)!!
val Fragment.tvMainNavigationTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvMainNavigationTitle)!!
val Fragment.routeSelectView: DriverMapSelectRouteView get() = requireView().findViewById<DriverMapSelectRouteView>(R.id.routeSelectView)!!
