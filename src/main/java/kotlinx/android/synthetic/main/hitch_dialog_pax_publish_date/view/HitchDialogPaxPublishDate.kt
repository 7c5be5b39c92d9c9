// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_pax_publish_date.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_pax_publish_date.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hitch.business.widget.date.HitchDateWheelView
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.hellobikeatlas.R

val View.ivPickerCancel: ImageView get() = findViewById<ImageView>(R.id.ivPickerCancel)!!
val View.tvPickerTitle: TextView get() = findViewById<TextView>(R.id.tvPickerTitle)!!
val View.tvSubTitle: RichTextView get() = findViewById<RichTextView>(R.id.tvSubTitle)!!
val View.ivArrow: ImageView get() = findViewById<ImageView>(R.id.ivArrow)!!
val View.tvStartTime: TextView get() = findViewById<TextView>(R.id.tvStartTime)!!
val View.startTimeView: HitchDateWheelView get() = findViewById<HitchDateWheelView>(R.id.startTimeView)!!
val View.ivSubPaxWaitTime: ImageView get() = findViewById<ImageView>(R.id.ivSubPaxWaitTime)!!
val View.tvPaxWaitTime: TextView get() = findViewById<TextView>(R.id.tvPaxWaitTime)!!
val View.ivAddPaxWaitTime: ImageView get() = findViewById<ImageView>(R.id.ivAddPaxWaitTime)!!
val View.tvConfirm: TextView get() = findViewById<TextView>(R.id.tvConfirm)!!
