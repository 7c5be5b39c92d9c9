package com.cytavel.allpay.init

/** Supplied by the host: the pay SDK's authentication info (AllPayConfig.authInfo). */
interface IAllPayAuthInfo
