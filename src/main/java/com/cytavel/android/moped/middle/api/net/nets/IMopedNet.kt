/*
 * Empty marker interface with no members; FetchWasp implements it.
 */
package com.cytavel.android.moped.middle.api.net.nets

interface IMopedNet
