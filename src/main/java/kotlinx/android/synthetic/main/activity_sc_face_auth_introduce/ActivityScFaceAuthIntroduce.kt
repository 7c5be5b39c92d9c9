// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/activity_sc_face_auth_introduce.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.activity_sc_face_auth_introduce

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.hellobikeatlas.R

val Activity.rl_parent: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rl_parent)!!
val Activity.top_bar: TopBar get() = findViewById<TopBar>(R.id.top_bar)!!
val Activity.iv_bg: ImageView get() = findViewById<ImageView>(R.id.iv_bg)!!
val Activity.tv_content_begin: TextView get() = findViewById<TextView>(R.id.tv_content_begin)!!
val Activity.tv_dec_first: TextView get() = findViewById<TextView>(R.id.tv_dec_first)!!
val Activity.tv_dec_second: TextView get() = findViewById<TextView>(R.id.tv_dec_second)!!
val Activity.tv_dec_third: TextView get() = findViewById<TextView>(R.id.tv_dec_third)!!
val Activity.tv_rich: TextView get() = findViewById<TextView>(R.id.tv_rich)!!
val Activity.ivChooseCar: ImageView get() = findViewById<ImageView>(R.id.ivChooseCar)!!
val Activity.tv_rule_action_desc: TextView get() = findViewById<TextView>(R.id.tv_rule_action_desc)!!
val Activity.face_auth_link: TextView get() = findViewById<TextView>(R.id.face_auth_link)!!
val Activity.face_auth_confirm: TextView get() = findViewById<TextView>(R.id.face_auth_confirm)!!
