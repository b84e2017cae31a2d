/*
 * Supplies the main-thread, io and computation Rx schedulers behind one interface so that
 * implementations can be swapped.
 */
package com.torreren.android.utils.schedulers

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun mainThread(): Scheduler
    fun io(): Scheduler
    fun computation(): Scheduler
}
