// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_view_top_tab_layout_new.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_view_top_tab_layout_new.view

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.passenger.view.HitchMainTabLayoutIndicator

val View.scrollView: HorizontalScrollView get() = findViewById<HorizontalScrollView>(R.id.scrollView)!!
val View.layoutPassenger: RelativeLayout get() = findViewById<RelativeLayout>(R.id.layoutPassenger)!!
val View.tvPassenger: TextView get() = findViewById<TextView>(R.id.tvPassenger)!!
val View.ivPaxAdvert: ImageView get() = findViewById<ImageView>(R.id.ivPaxAdvert)!!
val View.layoutDriver: RelativeLayout get() = findViewById<RelativeLayout>(R.id.layoutDriver)!!
val View.tvDriver: TextView get() = findViewById<TextView>(R.id.tvDriver)!!
val View.ivDriverAdvert: ImageView get() = findViewById<ImageView>(R.id.ivDriverAdvert)!!
val View.layoutExpress: RelativeLayout get() = findViewById<RelativeLayout>(R.id.layoutExpress)!!
val View.tvExpress: TextView get() = findViewById<TextView>(R.id.tvExpress)!!
val View.ivExpressAdvert: ImageView get() = findViewById<ImageView>(R.id.ivExpressAdvert)!!
val View.layoutCarLife: RelativeLayout get() = findViewById<RelativeLayout>(R.id.layoutCarLife)!!
val View.tvCarLife: TextView get() = findViewById<TextView>(R.id.tvCarLife)!!
val View.ivCarLifeAdvert: ImageView get() = findViewById<ImageView>(R.id.ivCarLifeAdvert)!!
val View.layoutXTab: RelativeLayout get() = findViewById<RelativeLayout>(R.id.layoutXTab)!!
val View.tvXTab: TextView get() = findViewById<TextView>(R.id.tvXTab)!!
val View.ivXTabAdvert: ImageView get() = findViewById<ImageView>(R.id.ivXTabAdvert)!!
val View.layoutIndicator: HitchMainTabLayoutIndicator get() = findViewById<HitchMainTabLayoutIndicator>(R.id.layoutIndicator)!!
