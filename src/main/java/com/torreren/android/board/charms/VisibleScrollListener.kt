package com.torreren.android.board.charms

import android.os.Handler
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.image.VisibleState

/**
 * Emits over [subject] the position of the first completely visible item of a list
 * that uses a [CustomLinearLayoutManager]
 */
class VisibleScrollListener(private val subject: io.reactivex.subjects.PublishSubject<VisibleState>) : RecyclerView.OnScrollListener() {

        /**
         * Decides from the vertical scroll what is emitted over [subject]
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            try {
                // A layout manager of any other type throws a NullPointerException that the catch
                // below swallows, so nothing is emitted.
                when {
                    // With dy 0 and first visible item 4, this emits 4 now and again after 300 ms;
                    // Handler() posts to the current thread's looper.
                    dy == 0 -> {
                        /**
                         * No vertical scroll: the position is emitted at once and again after a delay
                         */
                        (recyclerView.layoutManager as? CustomLinearLayoutManager)?.run {
                            findFirstCompletelyVisibleItemPosition().let {
                                subject.onNext(VisibleState(it, it))

                                Handler().postDelayed({ findFirstCompletelyVisibleItemPosition().let { p -> subject.onNext(VisibleState(p, p)) } }, 300)
                            }
                        } ?: throw NullPointerException()
                    }

                    // Scrolling up emits the position as found, negatives included;
                    // VisibleStatePredicate drops those later.
                    dy < 0 -> {
                        (recyclerView.layoutManager as? CustomLinearLayoutManager)?.run {
                            findFirstCompletelyVisibleItemPosition().let {
                                subject.onNext(VisibleState(it, it))
                            }
                        } ?: throw NullPointerException()
                    }

                    else -> {
                        /**
                         * Only positions after the first item are emitted
                         */
                        (recyclerView.layoutManager as? CustomLinearLayoutManager)?.run {

                            findFirstCompletelyVisibleItemPosition().let {
                                when{
                                       // Scrolling down skips position 0 and negatives, so the top
                                       // item is reported only on an upward or zero scroll.
                                       it > 0 -> {
                                        subject.onNext(VisibleState(it, it))
                                    }

                                }
                            }


                        } ?: throw NullPointerException()
                    }
                }
            } catch (err: NullPointerException) {
            } catch (err: IndexOutOfBoundsException) {
            }
        }
}
