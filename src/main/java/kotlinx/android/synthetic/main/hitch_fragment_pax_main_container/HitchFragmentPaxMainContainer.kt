// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_fragment_pax_main_container.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_fragment_pax_main_container

import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.cytavel.hitch.business.main.passenger.view.HitchHomeTopLayout
import com.cytavel.hitch.business.widget.SecurityRelativeLayout
import com.cytavel.hellobikeatlas.R

val Fragment.securityRelativeLayout: SecurityRelativeLayout get() = requireView().findViewById<SecurityRelativeLayout>(R.id.securityRelativeLayout)!!
val Fragment.fragHitchMap: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.fragHitchMap)!!
val Fragment.paxHomeTopLayout: HitchHomeTopLayout get() = requireView().findViewById<HitchHomeTopLayout>(R.id.paxHomeTopLayout)!!
val Fragment.flFragment: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.flFragment)!!
