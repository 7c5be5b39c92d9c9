/*
 * Declares an empty class with no members or constructor parameters.
 */
package com.cytavel.express.business.driver.view

class ExpressSpecialPreView
