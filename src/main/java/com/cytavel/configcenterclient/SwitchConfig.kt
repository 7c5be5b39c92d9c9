package com.cytavel.configcenterclient

/**
 * The app's on/off switches, read from one config-centre module: a switch the module lacks takes
 * the caller's default.
 */
class SwitchConfig(private val accessor: ModuleConfigAccessor) {

    fun getSwitch(key: String, default: Boolean): Switch = Switch(accessor.getBoolean(key, default) ?: default)

    fun getValue(key: String, default: Boolean): Switch = getSwitch(key, default)

    /** One switch's value. */
    class Switch(private val value: Boolean) {
        fun getValue(): Any = value

        fun get(): Any = value
    }
}
