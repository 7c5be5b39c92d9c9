package com.cytavel.bundlelibrary.phWeb.hybrid.event

/**
 * Posted on the EventBus when a web page hands the app a message; data is the page's JSON text.
 */
class CommonPostEvent(var data: String? = null)
