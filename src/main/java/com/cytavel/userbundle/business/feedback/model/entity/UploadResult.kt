/*
 * Holds the URL from an upload result, empty until assigned.
 */
package com.cytavel.userbundle.business.feedback.model.entity

class UploadResult {
    var url = ""
}
