package com.cytavel.map.location.amap.base

import android.content.Context
import com.cytavel.mapbundle.base.HLLocationClient

/** The location layer's AMap client: the app's [HLLocationClient] (with its stand-in position setting). */
class HLAMapLocationClient(context: Context) : HLLocationClient(context)
