package com.cytavel.react.render

import com.cytavel.react.HRNReactActivityDelegate

/**
 * The delegate HRNActivity renders its page through: HRNReactActivityDelegate, which fetches and
 * loads the page's bundle before it attaches the React view.
 */
typealias HRNPreRenderActivityDelegate = HRNReactActivityDelegate
