package com.cytavel.library.lego.core

/** The footer a page list shows under its cards. */
interface IFooterHolder
