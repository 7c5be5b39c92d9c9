package com.cytavel.user.service.services.views.presenter;

/**
 * The code input group (one box a character) of the code and ID-card check screens.
 */
public interface IInputEditTextGroupPresenter {

    /** Every box is filled: the whole input, in box order. */
    interface OnInputFinishedListener {
        void onInputFinished(String input);
    }
}
