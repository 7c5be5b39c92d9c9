// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_dialog_peer_passenger.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_dialog_peer_passenger

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.view.HitchPeerPassengerView

val Fragment.ivClose: ImageView get() = requireView().findViewById<ImageView>(R.id.ivClose)!!
val Fragment.firstPax: HitchPeerPassengerView get() = requireView().findViewById<HitchPeerPassengerView>(R.id.firstPax)!!
val Fragment.line: View get() = requireView().findViewById<View>(R.id.line)!!
val Fragment.secondPax: HitchPeerPassengerView get() = requireView().findViewById<HitchPeerPassengerView>(R.id.secondPax)!!
