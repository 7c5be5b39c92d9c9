package com.cytavel.ads.annotation

/**
 * Marks an ad view's view-model field; the ad view's constructor fills each marked field through
 * ViewModelFactory, with the model of the field's declared class.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class BindViewModel
