/*
 * Lets a SyncDataWorker receive its dependencies by injection.
 */
package com.torreren.android.injection.sync

import com.torreren.android.services.sync.service.SyncDataWorker

interface SyncDataWorkerInjector {
    fun inject(homeService: SyncDataWorker)
}
