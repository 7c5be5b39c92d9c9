// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_pax_common_route_start_time.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id, on the fragment that shows
// it and on a view that holds it; null while the view is not there.
package kotlinx.android.synthetic.main.hitch_dialog_pax_common_route_start_time

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.widget.wheelview.view.HitchWheelView

val Fragment.icClose: ImageView? get() = view?.findViewById<ImageView>(R.id.icClose)
val Fragment.subTitle: TextView? get() = view?.findViewById<TextView>(R.id.subTitle)
val Fragment.hourView: HitchWheelView? get() = view?.findViewById<HitchWheelView>(R.id.hourView)
val Fragment.minuteView: HitchWheelView? get() = view?.findViewById<HitchWheelView>(R.id.minuteView)
val Fragment.ivSubWaitTime: ImageView? get() = view?.findViewById<ImageView>(R.id.ivSubWaitTime)
val Fragment.tvWaitTime: TextView? get() = view?.findViewById<TextView>(R.id.tvWaitTime)
val Fragment.ivAddWaitTime: ImageView? get() = view?.findViewById<ImageView>(R.id.ivAddWaitTime)
val Fragment.buttonArea: TextView? get() = view?.findViewById<TextView>(R.id.buttonArea)

val View.icClose: ImageView? get() = findViewById<ImageView>(R.id.icClose)
val View.subTitle: TextView? get() = findViewById<TextView>(R.id.subTitle)
val View.hourView: HitchWheelView? get() = findViewById<HitchWheelView>(R.id.hourView)
val View.minuteView: HitchWheelView? get() = findViewById<HitchWheelView>(R.id.minuteView)
val View.ivSubWaitTime: ImageView? get() = findViewById<ImageView>(R.id.ivSubWaitTime)
val View.tvWaitTime: TextView? get() = findViewById<TextView>(R.id.tvWaitTime)
val View.ivAddWaitTime: ImageView? get() = findViewById<ImageView>(R.id.ivAddWaitTime)
val View.buttonArea: TextView? get() = findViewById<TextView>(R.id.buttonArea)
