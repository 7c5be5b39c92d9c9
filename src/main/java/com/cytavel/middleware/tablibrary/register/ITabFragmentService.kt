/*
 * Declares no members, so implementing it adds no methods to a class.
 */
package com.cytavel.middleware.tablibrary.register

interface ITabFragmentService {

}
