package com.cytavel.middleware.tablibrary.entity

/** How a tab item shows its mark; the tab data carries the name. */
enum class ShowTypeEnum {
    PICTURE,
    RED_POINT,
    BUBBLE,
    INLINE
}
