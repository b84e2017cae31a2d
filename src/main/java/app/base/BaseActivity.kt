/*
 * Base activity that sets a subclass-supplied layout on creation. On stop and on destroy it drops
 * its presenter reference and passes itself to ScreenTracker.clear.
 */
package app.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import app.util.ScreenTracker

/**
 * * Base activity
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Presenter
     */
    private var presenter: BasePresenter<*>? = null

    /**
     * Subclasses return the layout resource that onCreate passes to setContentView on each
     * creation.
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set layout
        setContentView(getLayoutId())
    }



    /**
     * Empty hook; BaseFragment.onAttach calls it each time a fragment attaches to a BaseActivity
     * host.
     */
    open fun onReady() {

    }

    override fun onDestroy() {
        super.onDestroy()

        // clearView sets the presenter's view to null before this reference is dropped.
        if (presenter != null) {
            presenter!!.clearView()
            presenter = null
        }
        ScreenTracker.clear(this)
    }

    override fun onStop() {
        super.onStop()
        presenter = null
        ScreenTracker.clear(this)
    }
}
