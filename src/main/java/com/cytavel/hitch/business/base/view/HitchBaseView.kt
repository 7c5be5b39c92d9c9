/*
 * Merges the base, error, loading, loading-message and message view contracts into one interface,
 * so a single reference exposes all five.
 */
package com.cytavel.hitch.business.base.view

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView

interface HitchBaseView : BaseView, ErrorMessageView, LoadingMessageView, LoadingView, MessageView
