package com.cytavel.sparrow.exceptionservice

import com.cytavel.hiubt.HiUBT
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_invocation.exception.SparrowExceptionService

/** The errors of the Flutter pages, tracked as one event each with their stack. */
@SparrowService("exception")
class ExceptionService : BaseSparrowService(), SparrowExceptionService {

    override fun onException(error: String?, stackTrace: String?) {
        HiUBT.getInstance().trackEvent("FlutterException", "Flutter", mapOf("error" to error, "stack" to stackTrace))
    }
}
