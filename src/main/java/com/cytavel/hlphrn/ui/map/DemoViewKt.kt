/*
 * Log tag that DemoView passes to Logger for its touch messages.
 */
package com.cytavel.hlphrn.ui.map

internal const val TAG = "DemoView"
