// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_driver_order_trusteeship_seekbar.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_driver_order_trusteeship_seekbar.view

import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val View.topView: LinearLayout get() = findViewById<LinearLayout>(R.id.topView)!!
val View.tvSeekBarTitle: TextView get() = findViewById<TextView>(R.id.tvSeekBarTitle)!!
val View.tvSeekBarContent: TextView get() = findViewById<TextView>(R.id.tvSeekBarContent)!!
val View.seekBar: SeekBar get() = findViewById<SeekBar>(R.id.seekBar)!!
val View.tvSeekBarStart: TextView get() = findViewById<TextView>(R.id.tvSeekBarStart)!!
val View.tvSeekBarEnd: TextView get() = findViewById<TextView>(R.id.tvSeekBarEnd)!!
