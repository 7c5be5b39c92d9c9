// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_thanks_fee.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_thanks_fee

import android.app.Dialog
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

val Dialog.tvPickerCancel: TextView get() = findViewById<TextView>(R.id.tvPickerCancel)!!
val Dialog.tvPickerTitle: TextView get() = findViewById<TextView>(R.id.tvPickerTitle)!!
val Dialog.tvPickerSubTitle: TextView get() = findViewById<TextView>(R.id.tvPickerSubTitle)!!
val Dialog.tvPickerSure: TextView get() = findViewById<TextView>(R.id.tvPickerSure)!!
val Dialog.rgFee: RadioGroup get() = findViewById<RadioGroup>(R.id.rgFee)!!
val Dialog.cbFive: RadioButton get() = findViewById<RadioButton>(R.id.cbFive)!!
val Dialog.cbTen: RadioButton get() = findViewById<RadioButton>(R.id.cbTen)!!
val Dialog.cbTwenty: RadioButton get() = findViewById<RadioButton>(R.id.cbTwenty)!!
val Dialog.cbOther: RadioButton get() = findViewById<RadioButton>(R.id.cbOther)!!
val Dialog.etOther: EditText get() = findViewById<EditText>(R.id.etOther)!!
