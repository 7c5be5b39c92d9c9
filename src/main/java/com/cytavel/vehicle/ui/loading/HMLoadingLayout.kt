/*
 * Shows a loading indicator inside one LottieAnimationView inflated in init, from a drawable, an
 * image or GIF URL, a raw Lottie resource, a Lottie URL or a Lottie JSON string. The public
 * setters dispatch on Type: image and GIF share a Glide path, while Lottie sources first resize
 * the view to 180dp square. For URLs the layout first looks for an entry for that URL in Glide's
 * disk cache directory. Only on a hit is the image loaded into the view; otherwise a placeholder
 * frame is shown and the image is preloaded so a later call can find it.
 */
package com.cytavel.vehicle.ui.loading

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.signature.EmptySignature
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.utils.OriginalKey
import com.cytavel.vehicle.ui.utils.SafeKeyGenerator

import java.io.File
import java.io.IOException

/**
 * description : 加载进度布局，支持图片、GIF 和 lottie 动画
 */
class HMLoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Placeholder frame, made visible only while a URL image has no disk-cache entry yet.
     */
    private var defaultImg : FrameLayout

    private var animationView: LottieAnimationView

    init {
        LayoutInflater.from(context).inflate(R.layout.hmui_vehicle_layout_loading, this)
        animationView = findViewById(R.id.animationView)
        defaultImg = findViewById(R.id.defaultImg)
    }

    /**
     * 根据url获取本地缓存
     * @param url String
     */
    private fun getCacheFile(url: String): File? {
        try {
            // The URL plus an empty signature form the cache key, and the safe key derived from it
            // is the name looked up in the disk cache.
            val key = OriginalKey(url, EmptySignature.obtain())
            val safeKey = SafeKeyGenerator().getSafeKey(key)
            try {
                // Opens Glide's default cache directory with app version 1, one value per entry
                // and a cap of 1024*1024*250 = 262,144,000 bytes.
                val diskLruCache = DiskLruCache.open(
                    File(context.cacheDir, "image_manager_disk_cache"),
                    1,
                    1,
                    (1024 * 1024 * 250).toLong())
                val snapshot: DiskLruCache.Value? = try {
                    diskLruCache.get(safeKey)
                } finally {
                    // The cache is closed in finally, so it is released even when get throws.
                    diskLruCache.close()
                }
                if (snapshot != null) {
                    return snapshot.getFile(0)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }catch (e:Exception) { }
        return null
    }

    /**
     * 设置本地图片或者GIF
     * @param loading Int 图片id
     */
    private fun setImageResource(@DrawableRes loading: Int) {
        val requestBuilder = Glide.with(context).load(loading).diskCacheStrategy(DiskCacheStrategy.SOURCE)
        requestBuilder.into(animationView)
    }

    /**
     * 设置网络图片或者GIF
     * @param loadStr String
     */
    private fun setImageUrl(loadStr: String) {
        val cacheFile = getCacheFile(loadStr)
        if (cacheFile!=null){
            defaultImg.visibility = View.GONE
            val requestBuilder = Glide.with(context).load(loadStr).diskCacheStrategy(DiskCacheStrategy.SOURCE)
            requestBuilder.into(animationView)
        } else {
            defaultImg.visibility = View.VISIBLE
            // Int.MIN_VALUE is Glide's original-size marker, so the full image is fetched into the
            // cache without being shown; a later setImageUrl for the same URL can then display it.
            Glide.with(context).load(loadStr).preload(Int.MIN_VALUE, Int.MIN_VALUE)
        }

    }

    /**
     * 设置本地 lottie 动画
     * @param resRaw Int 动画id  R.raw.xxxx
     */
    private fun setLottieResource(@RawRes resRaw: Int) {
        // 180dp converted to pixels, e.g. 540 px at a density of 3.0; the same square size is used
        // by all three Lottie setters.
        val point = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 180f, resources.displayMetrics
        )

        val layoutParams = animationView.layoutParams
        layoutParams.width = point.toInt()
        layoutParams.height = point.toInt()

        animationView.setAnimation(resRaw)
    }

    /**
     * 设置网络动态图lottie
     * @param url String 资源地址
     */
    private fun setLottieUrl(url: String) {
        val point = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 180f, resources.displayMetrics
        )

        val layoutParams = animationView.layoutParams
        layoutParams.width = point.toInt()
        layoutParams.height = point.toInt()

        animationView.setAnimationFromUrl(url)
    }

    /**
     * source is a drawable id for image and GIF, and a raw resource id for Lottie; Glide decodes
     * both image and GIF from the same call.
     */
    fun setImageResourceAndType(source: Int, type: Type) {
        when (type) {
            Type.TYPE_IMAGE -> setImageResource(source)
            Type.TYPE_GIF -> setImageResource(source)
            Type.TYPE_LOTTIE -> setLottieResource(source)
        }
    }

    fun setImageUrlAndType(url: String, type: Type) {
        when (type) {
            Type.TYPE_IMAGE -> setImageUrl(url)
            Type.TYPE_GIF -> setImageUrl(url)
            Type.TYPE_LOTTIE -> setLottieUrl(url)
        }
    }


    enum class Type { TYPE_IMAGE, TYPE_GIF, TYPE_LOTTIE }

    //这里是给json的动画
    fun setLottieJson(jsonString: String) {
        val point = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 180f, resources.displayMetrics
        )

        val layoutParams = animationView.layoutParams
        layoutParams.width = point.toInt()
        layoutParams.height = point.toInt()

        animationView.setAnimationFromJson(jsonString,"")
    }
}
