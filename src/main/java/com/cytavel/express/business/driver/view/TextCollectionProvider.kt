/*
 * Singleton function object that reads ConfigRepo.textCollection2 at each call, not once.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.repo.deliver.model.TextCollection

object TextCollectionProvider : () -> TextCollection {
    override fun invoke(): TextCollection {
        return ConfigRepo.textCollection2
    }

}
