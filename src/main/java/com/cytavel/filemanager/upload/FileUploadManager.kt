package com.cytavel.filemanager.upload

/**
 * Has no members, so referring to it only creates the singleton instance.
 */
object FileUploadManager
