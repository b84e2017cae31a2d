package app.base

import app.util.AppLogger
import e.a.d.a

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

        // For type a, a nonzero b() logs only c(). A zero b() also checks c() for known strings
        // while a view is set. Other throwables log their message.
        if (throwable is a) {

            if (throwable.b() != 0) {

                AppLogger.logger.log("onError errorCode : ".plus(throwable.c()))


            } else {

                if (view != null) {

                    if (throwable.c() == "connectionError") {
                        AppLogger.logger.log("Connection Error")

                    } else if (throwable.c() == "parseError") {

                        AppLogger.logger.log("Parse Error")
                    }
                }

                AppLogger.logger.log("onError errorDetail : ".plus(throwable.c()))

            }
        } else {

            AppLogger.logger.log("onError errorMessage : ".plus(throwable.message))
        }

    }


}
