package com.cytavel.userbundle.widget

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Looper
import android.widget.LinearLayout
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.Priority
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.Options
import com.bumptech.glideMock.load.data.DataFetcher
import com.bumptech.glideMock.load.model.ModelLoader
import com.bumptech.glideMock.load.model.ModelLoaderFactory
import com.bumptech.glideMock.load.model.MultiModelLoaderFactory
import com.bumptech.glideMock.signature.ObjectKey
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The login header: its background image is fetched off the main thread and shown on it. */
@RunWith(RobolectricTestRunner::class)
class LoginHeaderBgImageViewTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Answers the header's image url with a small bitmap, as the CDN would. */
    private val cdn = object : ModelLoaderFactory<String, Drawable> {
        override fun build(factory: MultiModelLoaderFactory) = object : ModelLoader<String, Drawable> {
            override fun handles(model: String) = model.startsWith("https://cdn.example/user_bg_login_header.png")
            override fun buildLoadData(model: String, width: Int, height: Int, options: Options) =
                ModelLoader.LoadData(ObjectKey(model), object : DataFetcher<Drawable> {
                    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) =
                        callback.onDataReady(BitmapDrawable(app.resources, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)))
                    override fun cleanup() {}
                    override fun cancel() {}
                    override fun getDataClass() = Drawable::class.java
                    override fun getDataSource() = DataSource.MEMORY_CACHE
                })
        }

        override fun teardown() {}
    }

    @Test
    fun theLoadedImageBecomesTheHeaderBackground() {
        Glide.get(app).registry.prepend(String::class.java, Drawable::class.java, cdn)
        val header = LoginHeaderBgImageView(app)
        val bg = header.findViewById<LinearLayout>(R.id.user_login_blue_bg_ll)

        val end = System.currentTimeMillis() + 10_000
        while (bg.background !is BitmapDrawable && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(bg.background is BitmapDrawable)
    }
}
