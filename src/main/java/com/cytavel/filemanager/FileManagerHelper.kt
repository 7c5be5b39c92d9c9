/*
 * Builds CDN URLs for plain files and for images, and loads remote images into views with Glide.
 * Image URLs go through buildUrl, which may add an x-oss-process query with optional quality and
 * webp segments. The Glide helpers only take a finished URL, and no state is shared between calls.
 */
package com.cytavel.filemanager

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import java.net.URI

object FileManagerHelper {

    /**
     * The prefix for getFileUrl and getImageUrl; names are appended with no separator, so the
     * slash must come from here.
     */
    private const val BASE_URL = "https://cdn.example/"

    public fun getTag() : String {
        return  "fileManager"
    }

    fun getFileUrl(fileName :String) : String{
        return BASE_URL + fileName
    }

    /**
     * With the defaults (quality 100, webp true), "a.png" becomes BASE_URL +
     * "a.png?x-oss-process=image/format,webp".
     */
    fun getImageUrl(imageName : String, quality : ImageQuality? = ImageQuality.ImageQuality100,
                    webp : Boolean? = true) : String {
        return buildUrl(BASE_URL, imageName, quality, webp)
    }

    /**
     * 构建url
     * @param rootUrl 根路径
     * @param path 文件地址
     * @param quality 图片质量
     * @param webp 是否webp格式
     */
    fun buildUrl(rootUrl : String, path: String? = null, quality : ImageQuality? = ImageQuality.ImageQuality100,
                 webp : Boolean? = true) : String {
        val url = StringBuilder(rootUrl)
        // A null or blank path leaves rootUrl as the base of the result.
        if(path != null && path.isNotBlank()){
            url.append(path)
        }
        // The processing parameter is added only when a segment will follow, so quality 100
        // without webp returns the plain URL.
        if(webp == true || quality != ImageQuality.ImageQuality100){
            // The URL is parsed only to find an existing query; the URI constructor throws
            // URISyntaxException for text it cannot parse, such as spaces, and that reaches the
            // caller.
            val uri = URI(url.toString())
            val query = uri.query
            if(query != null && query.isNotBlank()){
                url.append("&x-oss-process=image")
            }else{
                url.append("?x-oss-process=image")
            }
        }
        // Example: quality 75 and webp true on "a.png" with no query give
        // "a.png?x-oss-process=image/quality,q_75/format,webp".
        if(quality != ImageQuality.ImageQuality100){
            url.append("/quality,q_${quality?.value}")
        }
        if(webp == true){
            url.append("/format,webp")
        }
        return url.toString()
    }

    /**
     * 设置view的背景图
     * @param url 图片url
     * @param view 设置背景图的view
     */
    fun setViewBackground(url: String, view : View){
        // The image is decoded as a Bitmap and wrapped in a BitmapDrawable using the view's
        // resources, because a background takes a Drawable rather than an ImageView target.
        Glide.with(view.context).load(url).asBitmap().into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
                try {
                    view.background = BitmapDrawable(view.resources, resource)
                } catch (e : Exception){
                    e.printStackTrace()
                }
            }

            // On failure the error is only logged, and the view keeps its current background.
            override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
                super.onLoadFailed(e, errorDrawable)
                Log.e(getTag(), "url:$url;e:${e?.message ?: ""};")
                e?.printStackTrace()
            }
        })
    }

    fun loadImage(url : String,  imageView : ImageView){
        Glide.with(imageView.context).load(url).dontAnimate().into(imageView)
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val buildUrl = buildUrl("https://media-cdn.example/media/20200811/","6c525cbcc4d10af1209bfb0b97bacccb.png", ImageQuality.ImageQuality75, true)
        print(buildUrl)
    }

    /**
     * value is written into the q_ segment; ImageQuality100 adds no quality segment at all.
     */
    enum class ImageQuality(var value: Int) {
        ImageQuality100(100),
        ImageQuality75(75),
        ImageQuality50(50);
    }

}
