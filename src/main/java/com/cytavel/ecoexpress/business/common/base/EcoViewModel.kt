package com.cytavel.ecoexpress.business.common.base

import androidx.lifecycle.ViewModel

/**
 * Base of the eco pages' view models (taxi and carpool order maps); ViewModelProvider builds its
 * subclasses with their no-argument constructors.
 */
abstract class EcoViewModel : ViewModel()
