/*
 * Shows a single gallery fragment once the storage permissions listed by TorrerenUtils are held,
 * and leads the user through granting them first. On M and later, onCreate requests any missing
 * permissions, and onRequestPermissionsResult either adds the fragment or shows a dialog whose
 * grant button opens the app's settings page through settingsLauncher. Returning from settings
 * requests the permissions again through requestStoragePermission, which clears settingsOpened, so
 * a refusal can show the dialog again. The activity also keeps itself registered on the default
 * EventBus, from onCreate or onResume, until onDestroy.
 */
package com.torreren.android.ui.photos.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import com.torreren.android.R
import com.torreren.android.ui.base.BaseActivity
import com.torreren.android.feed.widgets.TypedIdItem
import com.torreren.android.gallery.crop.GalleryFragment
import com.torreren.android.utils.TorrerenUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe

class PhotosActivity : BaseActivity() {

    /**
     * Set when the grant button opens settings and cleared at every permission request; while it
     * is true, a denied result shows no dialog.
     */
    var settingsOpened = false
    /**
     * Read from the "showVideos" intent extra in onCreate, false when the extra is missing.
     */
    var showVideos = false
    private val settingsLauncher: ActivityResultLauncher<Intent>

    /**
     * Registered at construction because result callbacks must be registered before the activity
     * starts. Returning from settings asks for the storage permissions again.
     */
    init {
        settingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // There are no request code
            requestStoragePermission()
        }
    }

    private fun requestStoragePermission() {
        settingsOpened = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 123 is the request code matched in onRequestPermissionsResult; below M nothing is
            // requested, and onCreate adds the fragment directly.
            requestPermissions(TorrerenUtils.getPermissionList(), 123)
        }
    }

    private fun showGalleryFragment() {
        // The tag check stops a second fragment from being added when the fragment already exists,
        // for example after recreation restores it.
        if (supportFragmentManager.findFragmentByTag("GALLERY") != null) return
        val galleryFragment = GalleryFragment()
        // commitAllowingStateLoss lets the add run even if the permission result arrives after
        // state has been saved, though the add can then be lost on restore.
        supportFragmentManager.beginTransaction().add(R.id.frm_gallery, galleryFragment, "GALLERY").commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        val galleryFragment = supportFragmentManager.findFragmentByTag("GALLERY")
        // While the gallery is visible, back leaves only when the fragment's isFlagSet returns
        // false; otherwise the press is consumed here.
        if (galleryFragment?.isVisible == true) {
            if (galleryFragment != null && !(galleryFragment as GalleryFragment).isFlagSet()) {
                super@PhotosActivity.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_photos
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photos)
        showVideos = intent.getBooleanExtra("showVideos", false)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Missing permissions defer the fragment until onRequestPermissionsResult reports them
            // granted.
            if (!TorrerenUtils.hasPermissions(this, TorrerenUtils.getPermissionList())) {
                requestStoragePermission()
            } else {
                showGalleryFragment()
            }
        } else {
            showGalleryFragment()
        }
        // An EventBusException from registering is ignored, and onResume registers only when not
        // yet registered.
        try {
            EventBus.getDefault().register(this@PhotosActivity)
        } catch (ex: EventBusException) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this@PhotosActivity)
    }

    @Subscribe
    fun onMessageEvent(itemEvent: TypedIdItem) {
    }

    /**
     * Used by the decline button: it only closes the dialog, so the activity stays open without a
     * gallery.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, which: Int) {
            di.dismiss()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            123 -> {
                // The grant results are not read; the permissions are checked again, so a partial
                // grant counts as a denial.
                if (!TorrerenUtils.hasPermissions(this, TorrerenUtils.getPermissionList())) {
                    if (!settingsOpened) {
                        AlertDialog.Builder(this).setTitle(R.string.permission_denied).setMessage(R.string
                                .permission_unable_message).setPositiveButton(getString(R.string
                                .grant), DialogInterface.OnClickListener { dialog, which ->
                            run {
                                settingsOpened = true
                                val i = Intent()
                                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                i.data = Uri.fromParts("package", packageName, null)
                                // The settings result comes back to the init callback, which
                                // requests the permissions again.
                                settingsLauncher.launch(i)
                            }
                        }).setNegativeButton(getString(R.string.decline), DismissListener).show()
                    }
                } else {
                    showGalleryFragment()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The check avoids registering twice when onCreate has already registered this activity.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

}
