// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/activity_take_video.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.activity_take_video

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.driverauth.camera.CameraMaskAnimation
import com.cytavel.hitch.business.driverauth.camera.CameraMaskView

val Activity.camera_preview: FrameLayout get() = findViewById<FrameLayout>(R.id.camera_preview)!!
val Activity.cameraMaskView: CameraMaskView get() = findViewById<CameraMaskView>(R.id.cameraMaskView)!!
val Activity.animation_view: CameraMaskAnimation get() = findViewById<CameraMaskAnimation>(R.id.animation_view)!!
val Activity.tips: TextView get() = findViewById<TextView>(R.id.tips)!!
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.ivLight: ImageView get() = findViewById<ImageView>(R.id.ivLight)!!
val Activity.ivCapture: ImageView get() = findViewById<ImageView>(R.id.ivCapture)!!
