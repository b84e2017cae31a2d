package app.base

import app.util.AppLogger
import com.androidnetworking.error.ANError

/**
 * Base presenter
 */
abstract class BasePresenter<V> {

    /**
     * View
     */
    @get:JvmName("viewOrNull") @set:JvmName("assignView")
    var view: V? = null

    /**
     * Set view
     */
    fun setView(view: Any?) {

        // Unchecked cast due to erasure: a wrong type is not rejected here, only where the view is
        // later used as V.
        this.view = view as V?
    }

    /**
     * Clear view
     */

    fun clearView() {

        this.view = null
    }

    /**
     * Get view
     *
     */
    fun getView(): V? {

        // Null before setView and after clearView.
        return view
    }



    /**
     * Handle error with error handler
     *
     */
    fun handleError(throwable: Throwable) {

        // For type ANError, a nonzero errorCode logs only errorDetail. A zero errorCode also checks errorDetail for known strings
        // while a view is set. Other throwables log their message.
        if (throwable is ANError) {

            if (throwable.errorCode != 0) {

                AppLogger.logger.log("onError errorCode : ".plus(throwable.errorDetail))


            } else {

                if (view != null) {

                    if (throwable.errorDetail == "connectionError") {
                        AppLogger.logger.log("Connection Error")

                    } else if (throwable.errorDetail == "parseError") {

                        AppLogger.logger.log("Parse Error")
                    }
                }

                AppLogger.logger.log("onError errorDetail : ".plus(throwable.errorDetail))

            }
        } else {

            AppLogger.logger.log("onError errorMessage : ".plus(throwable.message))
        }

    }


}
