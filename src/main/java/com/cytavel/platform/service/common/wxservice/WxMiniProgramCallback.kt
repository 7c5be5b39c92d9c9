package com.cytavel.platform.service.common.wxservice

/** A caller waiting on a WeChat mini program that IWXService opened. */
interface WxMiniProgramCallback
