// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/ad_view_wallet_card.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.ad_view_wallet_card.view

import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val View.adTvTitle: TextView get() = findViewById<TextView>(R.id.adTvTitle)!!
val View.adTvReceive: TextView get() = findViewById<TextView>(R.id.adTvReceive)!!
