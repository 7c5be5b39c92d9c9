// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/fragment_sheet_express.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.fragment_sheet_express

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.expressContentLayout: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.expressContentLayout)!!
