package com.telriro.premiumhelper

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Runs the Toto config requests one at a time; a request marks itself completed when it succeeds. */
class TaskRunner {
    private val mutex = Mutex()
    private var completed = false

    /** Runs the task; true when it marked itself completed. */
    suspend fun execute(task: suspend () -> Unit): Boolean = mutex.withLock {
        completed = false
        task()
        completed
    }

    fun markCompleted() {
        completed = true
    }
}
