package com.torreren.android

import androidx.startup.AppInitializer
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.internal.FacebookInitProvider
import com.torreren.android.utils.dependencies.ClevertapInitializer
import com.torreren.android.utils.dependencies.FacebookInitializer
import com.torreren.android.utils.dependencies.FirebaseInitializer
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /** App comes from the manifest; onCreate initializes Fresco, builds its component and starts the SDK initializers. */
    @Test
    fun appStartsFromTheManifest() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        assertTrue(Fresco.hasBeenInitialized())
        assertNotNull(App.getComponent())
        // Robolectric does not start the manifest's content providers before onCreate as Android does
        // (Facebook's init provider among them), so the initializers are run here once it is set up.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        val initializer = AppInitializer.getInstance(app)
        assertNotNull(initializer.initializeComponent(FacebookInitializer::class.java))
        assertNotNull(initializer.initializeComponent(FirebaseInitializer::class.java))
        assertNotNull(initializer.initializeComponent(ClevertapInitializer::class.java))
    }
}
