/*
 * Delegates to isLogin; commonAddressClick calls it on the IO dispatcher.
 */
package com.cytavel.hitch.business.main.passenger

internal suspend fun HitchPassengerMainFragmentNew.commonAddressLoginCheck() = isLogin()
