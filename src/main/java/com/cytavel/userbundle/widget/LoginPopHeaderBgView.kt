package com.cytavel.userbundle.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The band at the top of a login popup, behind its close button; the layout gives its colour. */
class LoginPopHeaderBgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
