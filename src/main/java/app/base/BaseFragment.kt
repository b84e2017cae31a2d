/*
 * Base fragment that inflates a subclass layout into rootView and then calls initViews, so
 * subclasses can look up child views in it. A presenter given through setPresenter has its view
 * cleared and is dropped in onDestroy. ScreenTracker.clear receives the context on stop and on
 * destroy whenever a context is present. Attaching to a BaseActivity host calls that activity's
 * onReady.
 */
package app.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import app.util.ScreenTracker

/**
 * * Base fragment
 */
abstract class BaseFragment : Fragment() {

    /**
     * Presenter
     */
    private var presenter: BasePresenter<*>? = null
    /**
     * Set in onCreateView just before initViews runs, so initViews implementations can read it
     * with !!; it is null before the view is created.
     */
    var rootView: View? = null

    /**
     * Set presenter
     *
     * @param presenter Presenter
     */
    open fun setPresenter(presenter: BasePresenter<*>) {
        this.presenter = presenter
    }

    /**
     * onReady fires on every attach, so an activity hosting three fragments gets three calls.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity) {
            context.onReady()

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /**
         * Disable the options menu
         */
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false)
        // Get views
       initViews()
        return rootView
    }

    /**
     * Get layout id
     *
     * @return Layout id
     */
    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Init views
     */
    abstract fun initViews()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (presenter != null) {
            presenter!!.clearView()
            presenter = null
        }
        // Skipped when the fragment has no context, since the !! below would otherwise throw.
        if (context != null) {
            ScreenTracker.clear(context!!)
        }
    }

    override fun onStop() {
        super.onStop()
        if (context != null) {
            ScreenTracker.clear(context!!)
        }
    }
}
