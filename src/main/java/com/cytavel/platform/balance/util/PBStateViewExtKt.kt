package com.cytavel.platform.balance.util

import android.content.Context
import androidx.annotation.DrawableRes
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.widget.HMUIStateView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the icon in the background and shows it on the main thread,
 * falling back to [defaultRes] when no drawable is available.
 */
fun HMUIStateView.loadUrl(context: Context,imageUrl: String,
                          @DrawableRes defaultRes: Int = R.color.pb_color_w){
    // The icon loads on the IO dispatcher. A fresh scope is created on every call, and nothing
    // here cancels it.
    CoroutineScope(Dispatchers.IO).launch {
        val drawable= InitDataHolder.getAllPayConfig()?.loadIconListener?.loadIconDrawable(context,imageUrl)

        // The view is only touched on the main thread.
        withContext(Dispatchers.Main){
            // Null if the config, its listener or the load itself yields nothing.
            if (drawable==null){
                setImageResource(defaultRes)
            }else{
                setImageDrawable(drawable)
            }
        }
    }
}
