package com.bytedance.labcv.bytedcertsdk.callback

import com.bytedance.labcv.bytedcertsdk.net.BDResponse

interface SDKCallBack {
    interface CommonRequestCallback {
        fun onRequestFinish(response: BDResponse)
    }
}
