// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/user_view_quick_login_type.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id, on the fragment that shows it.
package kotlinx.android.synthetic.main.user_view_quick_login_type

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.loginBackIv: ImageView get() = requireView().findViewById<ImageView>(R.id.loginBackIv)!!
val Fragment.loginCloseIv: ImageView get() = requireView().findViewById<ImageView>(R.id.loginCloseIv)!!
val Fragment.quickLoginPhoneTv: TextView get() = requireView().findViewById<TextView>(R.id.quickLoginPhoneTv)!!
val Fragment.loginTv: TextView get() = requireView().findViewById<TextView>(R.id.loginTv)!!
val Fragment.protocolRl: RelativeLayout get() = requireView().findViewById<RelativeLayout>(R.id.protocolRl)!!
val Fragment.protocolCheckIv: ImageView get() = requireView().findViewById<ImageView>(R.id.protocolCheckIv)!!
val Fragment.agreementTv: TextView get() = requireView().findViewById<TextView>(R.id.agreementTv)!!
val Fragment.changeLoginTypeTv: TextView get() = requireView().findViewById<TextView>(R.id.changeLoginTypeTv)!!
val Fragment.tv_login_problems: TextView get() = requireView().findViewById<TextView>(R.id.tv_login_problems)!!
val Fragment.moreTypeLl: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.moreTypeLl)!!
val Fragment.login_normal_iv: ImageView get() = requireView().findViewById<ImageView>(R.id.login_normal_iv)!!
val Fragment.login_ali_iv: ImageView get() = requireView().findViewById<ImageView>(R.id.login_ali_iv)!!
val Fragment.login_we_chat_iv: ImageView get() = requireView().findViewById<ImageView>(R.id.login_we_chat_iv)!!
