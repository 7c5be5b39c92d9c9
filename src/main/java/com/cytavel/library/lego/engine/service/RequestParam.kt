package com.cytavel.library.lego.engine.service

/** What a page asks its data provider for: its modules, or only those of [moduleKeys]. */
class RequestParam(val pageKey: String, val moduleKeys: Array<String>? = null)
