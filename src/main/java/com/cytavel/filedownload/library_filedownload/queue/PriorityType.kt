package com.cytavel.filedownload.library_filedownload.queue

/**
 * Why a task's priority was raised, as the priority event reports it.
 */
enum class PriorityType {
    /** A caller asked for the file now (a boost, or a demand download while the queue waits). */
    DEMAND
}
