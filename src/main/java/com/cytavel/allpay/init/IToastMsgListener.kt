package com.cytavel.allpay.init

/** Supplied by the host: shows the pay SDK's toasts (AllPayConfig.toastMsgListener). */
interface IToastMsgListener
