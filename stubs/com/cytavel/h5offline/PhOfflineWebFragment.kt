// Stand-in for the H5 offline SDK's in-app page (com.cytavel.h5offline, not served): an
// OfflineWebFragment whose WebView hosts read as webView.
package com.cytavel.h5offline

open class PhOfflineWebFragment : OfflineWebFragment()
