/*
 * Reads ConfigRepo.textCollection2 afresh on every invoke rather than capturing it once.
 */
package com.cytavel.express.business.driver.order

import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.repo.deliver.model.TextCollection

internal object TextCollectionProvider : () -> TextCollection {
    override fun invoke(): TextCollection = ConfigRepo.textCollection2
}
