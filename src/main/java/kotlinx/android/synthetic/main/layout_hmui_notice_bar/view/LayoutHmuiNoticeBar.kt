// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/layout_hmui_notice_bar.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.layout_hmui_notice_bar.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.adapter.compose.widget.shadow.ShadowLayout
import com.cytavel.hellobikeatlas.R

val View.shadowRl: ShadowLayout get() = findViewById<ShadowLayout>(R.id.shadowRl)!!
val View.leftIv: ImageView get() = findViewById<ImageView>(R.id.leftIv)!!
val View.rightActionRl: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rightActionRl)!!
val View.rightActionTv: TextView get() = findViewById<TextView>(R.id.rightActionTv)!!
val View.rightIv: ImageView get() = findViewById<ImageView>(R.id.rightIv)!!
val View.contentTv: TextView get() = findViewById<TextView>(R.id.contentTv)!!
