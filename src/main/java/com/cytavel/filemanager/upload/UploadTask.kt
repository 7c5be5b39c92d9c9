package com.cytavel.filemanager.upload

class UploadTask : Runnable {

    /**
     * Empty body: running this task returns at once and does nothing.
     */
    override fun run() {
    }
}
