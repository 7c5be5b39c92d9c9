package com.cytavel.bundlelibrary.phWeb.debug

/** One web switch as the debug list shows it: its key, its current value and what it is for. */
data class ConfigModel(val key: String, val value: String, val desc: String)
