/*
 * Builds the two evaluation view models for ViewModelProvider, giving each one the repository
 * returned by EvaluationRepo.evaluationRepository(). Any other requested class throws
 * IllegalArgumentException.
 */
package com.cytavel.vehicle.middle.evaluation.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.cytavel.vehicle.middle.evaluation.net.EvaluationRepo

class EvaluationVMFactory : ViewModelProvider.Factory {
    /**
     * Because of erasure, the cast to T cannot be checked at runtime. The isAssignableFrom tests
     * below are what make the returned instance match the request.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        when {
            modelClass.isAssignableFrom(EvaluationVM::class.java) -> {
                return EvaluationVM(EvaluationRepo.evaluationRepository()) as T
            }
            modelClass.isAssignableFrom(EvaluationResultVM::class.java) -> {
                return EvaluationResultVM(EvaluationRepo.evaluationRepository()) as T
            }
            else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
        }
    }
}
