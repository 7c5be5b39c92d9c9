// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_driver_info_dialog.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_driver_info_dialog

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.widget.HitchScoreCardView

val Fragment.buttonClose: ImageView? get() = view?.findViewById<ImageView>(R.id.buttonClose)
val Fragment.buttonMore: ImageView? get() = view?.findViewById<ImageView>(R.id.buttonMore)
val Fragment.avatarIv: ImageView? get() = view?.findViewById<ImageView>(R.id.avatarIv)
val Fragment.nameTv: TextView? get() = view?.findViewById<TextView>(R.id.nameTv)
val Fragment.titleLv: TextView? get() = view?.findViewById<TextView>(R.id.titleLv)
val Fragment.lvImage: ImageView? get() = view?.findViewById<ImageView>(R.id.lvImage)
val Fragment.titleAuth: TextView? get() = view?.findViewById<TextView>(R.id.titleAuth)
val Fragment.authInfoTv: TextView? get() = view?.findViewById<TextView>(R.id.authInfoTv)
val Fragment.titleCarInfo: TextView? get() = view?.findViewById<TextView>(R.id.titleCarInfo)
val Fragment.driverInfoLayout: LinearLayout? get() = view?.findViewById<LinearLayout>(R.id.driverInfoLayout)
val Fragment.carInfoLayout: LinearLayout? get() = view?.findViewById<LinearLayout>(R.id.carInfoLayout)
val Fragment.cardScoreInfo: HitchScoreCardView? get() = view?.findViewById<HitchScoreCardView>(R.id.cardScoreInfo)
