package com.cytavel.bifrost.provider

import com.alipay.mobile.nebula.provider.H5ViewProvider

/** The app's views for H5 pages; the container's own ones stay in use. */
class BifrostH5ViewProvider : H5ViewProvider
