// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hb_layou_moment_feed_adv_ad.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hb_layou_moment_feed_adv_ad.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.ads.library_ads_base.core.HLAdvNativeContentAdView
import com.cytavel.ads.library_ads_base.core.HLMediaView
import com.cytavel.hellobikeatlas.R

val View.hlAdvNativeContainerAdView: HLAdvNativeContentAdView get() = findViewById<HLAdvNativeContentAdView>(R.id.hlAdvNativeContainerAdView)!!
val View.ivAdBgImage: ImageView get() = findViewById<ImageView>(R.id.ivAdBgImage)!!
val View.ivAdImage: ImageView get() = findViewById<ImageView>(R.id.ivAdImage)!!
val View.hlMediaView: HLMediaView get() = findViewById<HLMediaView>(R.id.hlMediaView)!!
val View.ivAdClose: ImageView get() = findViewById<ImageView>(R.id.ivAdClose)!!
val View.tvAdTitle: TextView get() = findViewById<TextView>(R.id.tvAdTitle)!!
val View.adTvLabel: TextView get() = findViewById<TextView>(R.id.adTvLabel)!!
