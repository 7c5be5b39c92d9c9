// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_award_redpacket_view.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_award_redpacket_view.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val View.amountTv: TextView get() = findViewById<TextView>(R.id.amountTv)!!
val View.redpacketRl: RelativeLayout get() = findViewById<RelativeLayout>(R.id.redpacketRl)!!
val View.redpacketIv: ImageView get() = findViewById<ImageView>(R.id.redpacketIv)!!
val View.redpacketLnly: LinearLayout get() = findViewById<LinearLayout>(R.id.redpacketLnly)!!
val View.redpacketTv: TextView get() = findViewById<TextView>(R.id.redpacketTv)!!
val View.redpacketUnitTv: TextView get() = findViewById<TextView>(R.id.redpacketUnitTv)!!
val View.takeIv: ImageView get() = findViewById<ImageView>(R.id.takeIv)!!
val View.orderCountTv: TextView get() = findViewById<TextView>(R.id.orderCountTv)!!
