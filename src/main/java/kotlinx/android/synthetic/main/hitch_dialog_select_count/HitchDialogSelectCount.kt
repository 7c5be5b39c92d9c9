// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_select_count.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_select_count

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.view.HitchPassengerCallCarForOtherLayout
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

val Fragment.ivClose: IconFontTextView get() = requireView().findViewById<IconFontTextView>(R.id.ivClose)!!
val Fragment.tvPickerTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvPickerTitle)!!
val Fragment.tvPickerSubTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvPickerSubTitle)!!
val Fragment.tvTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvTitle)!!
val Fragment.tvSubTitle: TextView get() = requireView().findViewById<TextView>(R.id.tvSubTitle)!!
val Fragment.rvCount: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rvCount)!!
val Fragment.flexBoxLayout: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.flexBoxLayout)!!
val Fragment.llAgreePool: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llAgreePool)!!
val Fragment.tvAgreePool: TextView get() = requireView().findViewById<TextView>(R.id.tvAgreePool)!!
val Fragment.tvAgreeContent: TextView get() = requireView().findViewById<TextView>(R.id.tvAgreeContent)!!
val Fragment.llSinglePool: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llSinglePool)!!
val Fragment.tvSinglePool: TextView get() = requireView().findViewById<TextView>(R.id.tvSinglePool)!!
val Fragment.tvSingleContent: TextView get() = requireView().findViewById<TextView>(R.id.tvSingleContent)!!
val Fragment.llHasOtherPax: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.llHasOtherPax)!!
val Fragment.cbHasOtherPax: CheckBox get() = requireView().findViewById<CheckBox>(R.id.cbHasOtherPax)!!
val Fragment.tvHasOtherPax: TextView get() = requireView().findViewById<TextView>(R.id.tvHasOtherPax)!!
val Fragment.call_car_for_other: HitchPassengerCallCarForOtherLayout get() = requireView().findViewById<HitchPassengerCallCarForOtherLayout>(R.id.call_car_for_other)!!
val Fragment.space: View get() = requireView().findViewById<View>(R.id.space)!!
val Fragment.tvPickerSure: TextView get() = requireView().findViewById<TextView>(R.id.tvPickerSure)!!
