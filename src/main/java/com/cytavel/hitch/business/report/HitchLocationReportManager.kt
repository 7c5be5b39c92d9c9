package com.cytavel.hitch.business.report

/**
 * File-private report codes; their values are not consecutive.
 */
private const val reportCodeFirst = 2440

private const val reportCodeSecond = 2441

private const val reportCodeThird = 2448
