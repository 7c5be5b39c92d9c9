package com.cytavel.middleware.tablibrary.entity

/** The bottom tabs, by the name that the tab data carries. */
enum class TabTypeEnum {
    HOME,
    DRIVER,
    MEDIA,
    WALLET,
    ME
}
