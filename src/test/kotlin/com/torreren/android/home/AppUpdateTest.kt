/*
 * Tests the in-app update check that runs when MainActivity starts, using the backend rule and the
 * update manager factory. Before each test, @Before offers an update that allows both immediate
 * and flexible flows. A test may then lower the installed versionName or offer again with no
 * update types. Each test starts MainActivity from onboarding and then checks which update flows
 * were started, which dialog appeared, or which activity was launched.
 */
package com.torreren.android.home

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.torreren.android.BackendRule
import com.torreren.android.R
import com.torreren.android.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    /**
     * The backend rule answers the version check that decides between the forced update path and
     * the optional one.
     */
    @get:Rule val backend = BackendRule()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun storeOffersAnUpdate() {
        // This runs before every test, so each test starts with both update types allowed; the
        // last test calls offerUpdate again with no types.
        AppUpdateManagerFactory.offerUpdate(2, AppUpdateType.IMMEDIATE, AppUpdateType.FLEXIBLE)
    }

    /** An installed version older than the backend still serves (hasToUpdate) starts the store's immediate update. */
    @Test
    fun outdatedVersionStartsImmediateUpdate() {
        // The version is set before startMainFromOnboarding so that the start sees the older
        // version.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.9"
        startMainFromOnboarding()
        // The list must equal IMMEDIATE alone; a list that also holds FLEXIBLE fails the equality.
        assertTrue(idleUntil { AppUpdateManagerFactory.startedFlows == listOf(AppUpdateType.IMMEDIATE) })
    }

    /** A version the backend still serves only offers the update sheet; its button starts the flexible update. */
    @Test
    fun servedVersionShowsUpdateSheet() {
        startMainFromOnboarding()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tvUpdate) != null })
        // The latest dialog is fetched again here, and the wait above ensures it holds tvUpdate.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvUpdate).performClick()
        assertEquals(listOf(AppUpdateType.FLEXIBLE), AppUpdateManagerFactory.startedFlows)
    }

    /** An outdated version while the store allows no in-app update: the force-update dialog, whose button opens the store page. */
    @Test
    fun outdatedVersionWithoutInAppUpdateOpensStorePage() {
        AppUpdateManagerFactory.offerUpdate(2)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.9"
        val main = startMainFromOnboarding()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Started activities are drained in order until the first ACTION_VIEW intent appears;
        // first() throws if none is found.
        val store = generateSequence { shadowOf(main).nextStartedActivity }.first { it.action == Intent.ACTION_VIEW }
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", store.dataString)
        // The store page is opened instead of an in-app flow, so no flow of either type was
        // started.
        assertTrue(AppUpdateManagerFactory.startedFlows.isEmpty())
    }
}
