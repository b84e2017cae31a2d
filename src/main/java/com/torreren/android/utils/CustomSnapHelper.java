/*
 * Snaps a RecyclerView so the chosen item's leading edge lines up with the start of the padded
 * area, not its center. For a CustomLinearLayoutManager, findSnapView picks the first visible item
 * if at least half of it is still on screen, otherwise the item after it. It returns null, so no
 * snap happens, once the last item is completely visible. calculateDistanceToFinalSnap then gives
 * the scroll needed to bring that view's decorated start to the padding edge. Other layout
 * managers keep LinearSnapHelper's choice, and the orientation helpers are created on first use
 * and reused.
 */
package com.torreren.android.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CustomSnapHelper extends LinearSnapHelper {

    private OrientationHelper verticalHelper;
    private OrientationHelper horizontalHelper;

    /**
     * Positive when the view starts after the padding edge. For example, a decorated start of 40
     * with 16 padding gives 24, a forward scroll of 24 pixels.
     */
    private int distanceToStart(View targetView, OrientationHelper helper) {
        return helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
    }

    @Nullable
    private View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        if (layoutManager instanceof CustomLinearLayoutManager) {
            CustomLinearLayoutManager mLinearLayoutManager = (CustomLinearLayoutManager) layoutManager;

            int firstChild = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastVisible = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
            boolean isLastItem = lastVisible == layoutManager.getItemCount() - 1;
            // A null result means no snap. Skipping the snap when the last item is fully visible
            // lets the list rest at its end instead of pulling back.
            if (firstChild == RecyclerView.NO_POSITION || isLastItem) {
                return null;
            }

            View child = layoutManager.findViewByPosition(firstChild);
            // Keeps the first item when its visible part is at least half its size. For a
            // 200-pixel item ending at 120, 120 >= 100, so it is kept and the list scrolls back by
            // 80. If it ended at 60, the next item would be chosen.
            if (helper.getDecoratedEnd(child) >= helper.getDecoratedMeasurement(child) / 2 && helper.getDecoratedEnd(child) > 0) {
                return child;
            } else {

                if (mLinearLayoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    return null;
                } else {
                    // The item after the mostly hidden first one becomes the target.
                    // findViewByPosition returns null if that position is not laid out.
                    return layoutManager.findViewByPosition(firstChild + 1);
                }
            }
        }

        return super.findSnapView(layoutManager);
    }

    @NonNull
    private OrientationHelper getHorizontalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        // The helper is bound to the layout manager passed on the first call and is reused after
        // that.
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    @NonNull
    private OrientationHelper getVerticalHelper(@NonNull RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {

        int[] out = new int[2];

        // Only an axis the manager can scroll gets a value. The other entry stays 0, so the snap
        // moves along one axis.
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToStart(targetView, getHorizontalHelper(layoutManager));
        }

        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToStart(targetView, getVerticalHelper(layoutManager));
        }

        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {

        if (layoutManager instanceof CustomLinearLayoutManager) {

            // Horizontal scrolling takes precedence. Otherwise the vertical helper measures the
            // items.
            if (layoutManager.canScrollHorizontally()) {
                return findCenterView(layoutManager, getHorizontalHelper(layoutManager));
            } else {
                return findCenterView(layoutManager, getVerticalHelper(layoutManager));
            }
        } else {
            return super.findSnapView(layoutManager);
        }
    }
}
