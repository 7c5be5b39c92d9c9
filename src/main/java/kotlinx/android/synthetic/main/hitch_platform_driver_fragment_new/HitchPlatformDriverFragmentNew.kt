// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_platform_driver_fragment_new.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_platform_driver_fragment_new

import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R

val Fragment.statusBarNew: ConstraintLayout get() = requireView().findViewById<ConstraintLayout>(R.id.statusBarNew)!!
val Fragment.iv_platform_title: ImageView get() = requireView().findViewById<ImageView>(R.id.iv_platform_title)!!
val Fragment.paxFilterTabHome: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.paxFilterTabHome)!!
val Fragment.contentContainerNew: FrameLayout get() = requireView().findViewById<FrameLayout>(R.id.contentContainerNew)!!
