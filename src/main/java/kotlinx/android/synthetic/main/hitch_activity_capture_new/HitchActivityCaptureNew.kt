// Generated-code equivalent of the Kotlin Android Extensions accessors for res/layout/hitch_activity_capture_new.xml
// (the compiler plugin that made them is gone from Kotlin 1.8): one property per view id.
package kotlinx.android.synthetic.main.hitch_activity_capture_new

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.driverauth.camera.CameraMaskView
import com.cytavel.hitch.business.driverauth.camera.CameraSurfaceView

val Activity.cameraSurfaceView: CameraSurfaceView get() = findViewById<CameraSurfaceView>(R.id.cameraSurfaceView)!!
val Activity.cameraMaskView: CameraMaskView get() = findViewById<CameraMaskView>(R.id.cameraMaskView)!!
val Activity.llCarMask: LinearLayout get() = findViewById<LinearLayout>(R.id.llCarMask)!!
val Activity.tvTip: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tvTip)!!
val Activity.tvCarTip: AppCompatTextView get() = findViewById<AppCompatTextView>(R.id.tvCarTip)!!
val Activity.ivBack: ImageView get() = findViewById<ImageView>(R.id.ivBack)!!
val Activity.frameIvLight: FrameLayout get() = findViewById<FrameLayout>(R.id.frameIvLight)!!
val Activity.ivLight: ImageView get() = findViewById<ImageView>(R.id.ivLight)!!
val Activity.flCapture: FrameLayout get() = findViewById<FrameLayout>(R.id.flCapture)!!
val Activity.ivCapture: ImageView get() = findViewById<ImageView>(R.id.ivCapture)!!
val Activity.tvGallery: TextView get() = findViewById<TextView>(R.id.tvGallery)!!
val Activity.flConfirm: FrameLayout get() = findViewById<FrameLayout>(R.id.flConfirm)!!
val Activity.ivCancel: ImageView get() = findViewById<ImageView>(R.id.ivCancel)!!
val Activity.ivConfirm: ImageView get() = findViewById<ImageView>(R.id.ivConfirm)!!
