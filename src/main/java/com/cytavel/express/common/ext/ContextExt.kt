package com.cytavel.express.common.ext

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * [Context]的扩展，提供一些通用API
 */
/**
 * 便捷的加载xml布局
 */
fun Context.inflate2(layoutId: Int, root: ViewGroup? = null, attachToRoot: Boolean = root != null): View =
    LayoutInflater.from(this).inflate(layoutId, root, attachToRoot)
