/*
 * Declares an open presenter base that passes its context and error-message view unchanged to
 * AbstractMustLoginPresenter.
 */
package com.cytavel.hitch.business.order.details.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter

/**
 * Has no body, so subclasses get only the superclass's behavior.
 */
open class BaseDetailsPresenterImpl(context: Context, view: ErrorMessageView) : AbstractMustLoginPresenter(context, view)
