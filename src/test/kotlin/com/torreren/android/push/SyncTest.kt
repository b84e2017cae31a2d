/*
 * Exercises the sync worker and its scheduling under Robolectric. runWorker calls the worker's
 * doWork on its own thread while the test idles the main looper, and keeps any foreground
 * notification the worker posts; cachedFeed then counts the charm rows in the Room database. The
 * tests cover a normal run, a run with the API unreachable, and repeated starts of the home
 * screen, which must leave one enqueued job.
 */
package com.torreren.android.push

import android.app.Notification
import androidx.work.Data
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.torreren.android.BackendRule
import com.torreren.android.di.module.AppModule
import com.torreren.android.idleUntil
import com.torreren.android.services.sync.service.SyncDataWorker
import com.torreren.android.ui.mainactivity.ui.MainActivity
import org.robolectric.Robolectric
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class SyncTest {

    @get:Rule
    val backend = BackendRule()

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set only by the foreground updater in runWorker; it stays null if the worker never calls
     * setForeground, and the check in dailySyncFillsCache then fails.
     */
    private var foreground: ForegroundInfo? = null

    /** Runs the worker as WorkManager does (doWork on a background thread; results come back on the main looper). */
    private fun runWorker(): ListenableWorker.Result? {
        val executor = Executors.newSingleThreadExecutor()
        // The progress and foreground updaters return futures that are already complete, so the
        // worker's setProgress and setForeground calls finish at once; the foreground updater also
        // records the ForegroundInfo.
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 1,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create<Void>().apply { set(null) } },
            { _, _, info -> foreground = info; SettableFuture.create<Void>().apply { set(null) } })
        val worker = SyncDataWorker(app, params)
        var result: ListenableWorker.Result? = null
        executor.execute { result = worker.doWork() }
        // Idles the main looper until doWork has returned; result stays null if the limit of 30
        // runs out first.
        idleUntil(30) { result != null }
        return result
    }

    /**
     * The query runs on a separate thread because Room rejects main-thread queries by default;
     * get() blocks until the count is ready.
     */
    private fun cachedFeed() = Executors.newSingleThreadExecutor().submit<Int> {
        AppModule(app).createAppDatabase("sampleapp.db", app).getCharmDao().getAll().size
    }.get()

    /** The daily sync shows its notification, loads the home data into Room and finishes. */
    @Test
    fun dailySyncFillsCache() {
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertEquals("Data syncing", foreground!!.notification.extras.getString(Notification.EXTRA_TITLE))
        assertTrue(cachedFeed() > 0)
    }

    /** Offline the sync still ends, without data. */
    @Test
    fun offlineSyncEndsWithoutData() {
        // Nothing listens on port 1 of localhost, so every API call fails.
        System.setProperty("api.server", "http://127.0.0.1:1")
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertEquals(0, cachedFeed())
    }

    private fun enqueued() = WorkManager.getInstance(app)
        .getWorkInfos(WorkQuery.Builder.fromStates(listOf(WorkInfo.State.ENQUEUED)).build()).get()

    /** The home screen schedules the daily sync with WorkManager (WorkManager set up as its startup provider would),
     *  once: later starts find it scheduled. */
    @Test
    fun homeSchedulesDailySync() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { enqueued().isNotEmpty() }
        // Each extra start waits briefly for a second job to appear; the wait is expected to time
        // out and leave a single enqueued job.
        repeat(2) { Robolectric.buildActivity(MainActivity::class.java).setup(); idleUntil(3) { enqueued().size > 1 } }
        assertEquals(1, enqueued().size)
    }
}
