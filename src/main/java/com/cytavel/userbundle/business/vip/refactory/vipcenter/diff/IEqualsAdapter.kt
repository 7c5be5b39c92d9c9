package com.cytavel.userbundle.business.vip.refactory.vipcenter.diff

/** Marks a list item whose contents BaseDiffCallBack compares by equals; other items count as unchanged. */
interface IEqualsAdapter
