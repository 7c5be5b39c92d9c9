// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/ad_view_wallet_bottom_banner.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.ad_view_wallet_bottom_banner.view

import android.view.View
import android.widget.ImageView
import com.cytavel.hellobikeatlas.R

val View.adIvHotActImageLeft: ImageView get() = findViewById<ImageView>(R.id.adIvHotActImageLeft)!!
val View.adIvHotActImageRight: ImageView get() = findViewById<ImageView>(R.id.adIvHotActImageRight)!!
