// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_driver_notice_wechat_follow.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id, on the fragment that shows it.
package kotlinx.android.synthetic.main.hitch_dialog_driver_notice_wechat_follow

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
val Fragment.tvFollowButton: TextView get() = requireView().findViewById<TextView>(R.id.tvFollowButton)!!
