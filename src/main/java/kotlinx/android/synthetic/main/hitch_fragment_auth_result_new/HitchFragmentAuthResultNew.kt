// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_fragment_auth_result_new.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_fragment_auth_result_new

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hellobikeatlas.R

val Fragment.authOngoing: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.authOngoing)!!
val Fragment.authFail: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.authFail)!!
val Fragment.auditReasonLv: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.auditReasonLv)!!
val Fragment.gotoEditTv: TextView get() = requireView().findViewById<TextView>(R.id.gotoEditTv)!!
val Fragment.authTaxiDriverLayout: LinearLayout get() = requireView().findViewById<LinearLayout>(R.id.authTaxiDriverLayout)!!
val Fragment.titleTextView: TextView get() = requireView().findViewById<TextView>(R.id.titleTextView)!!
val Fragment.taxiAgreementTextView: TextView get() = requireView().findViewById<TextView>(R.id.taxiAgreementTextView)!!
val Fragment.authTaxiDriverTextView: TextView get() = requireView().findViewById<TextView>(R.id.authTaxiDriverTextView)!!
val Fragment.containerView: HBContainerAdView get() = requireView().findViewById<HBContainerAdView>(R.id.containerView)!!
