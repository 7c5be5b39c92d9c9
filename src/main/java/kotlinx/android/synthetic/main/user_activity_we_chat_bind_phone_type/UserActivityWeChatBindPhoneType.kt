// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/user_activity_we_chat_bind_phone_type.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.user_activity_we_chat_bind_phone_type

import android.app.Activity
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.widget.SplitNumberEditText

val Activity.normal_bind_scroll_view: ScrollView get() = findViewById<ScrollView>(R.id.normal_bind_scroll_view)!!
val Activity.mobile_phone_edt: SplitNumberEditText get() = findViewById<SplitNumberEditText>(R.id.mobile_phone_edt)!!
val Activity.phone_edt_clear_iv: ImageView get() = findViewById<ImageView>(R.id.phone_edt_clear_iv)!!
val Activity.normal_bind_tv: TextView get() = findViewById<TextView>(R.id.normal_bind_tv)!!
val Activity.quick_bind_scroll_view: ScrollView get() = findViewById<ScrollView>(R.id.quick_bind_scroll_view)!!
val Activity.we_chat_quick_bind_phone_tv: TextView get() = findViewById<TextView>(R.id.we_chat_quick_bind_phone_tv)!!
val Activity.we_chat_quick_bind_tv: TextView get() = findViewById<TextView>(R.id.we_chat_quick_bind_tv)!!
val Activity.we_chat_change_bind_type_tv: TextView get() = findViewById<TextView>(R.id.we_chat_change_bind_type_tv)!!
