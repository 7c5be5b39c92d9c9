// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_verification_code.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_verification_code

import android.app.Activity
import android.widget.TextView
import com.cytavel.userbundle.business.login.view.InputEditTextGroup
import com.cytavel.hellobikeatlas.R

val Activity.captcha_input: InputEditTextGroup get() = findViewById<InputEditTextGroup>(R.id.captcha_input)!!
val Activity.tvResend: TextView get() = findViewById<TextView>(R.id.tvResend)!!
val Activity.tvPhone: TextView get() = findViewById<TextView>(R.id.tvPhone)!!
