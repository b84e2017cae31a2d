/*
 * Binds a list of SubCategory entries to horizontal tab chips in a RecyclerView, one TextView per
 * item inflated from cb_charm_detail_tab_item. Each bind sets the text, picks a selected or
 * unselected style from the item's featured flag, and routes clicks to an optional
 * OnTabClickListener by position. The list is held by reference, so changes made by the owner need
 * the usual RecyclerView notify calls before they show.
 */
package com.torreren.android.ui.charms.charmdetail.view.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torreren.android.R;
import com.torreren.android.model.response.category.SubCategory;

import java.util.ArrayList;

public class CharmDetailTabAdapter extends RecyclerView.Adapter<CharmDetailTabAdapter.TabViewHolder> {
    /**
     * Same list object the caller passed in; the adapter never copies it.
     */
    private final ArrayList<SubCategory> items;
    /**
     * Public and nullable; clicks are ignored until it is set.
     */
    public OnTabClickListener listener;

    public class TabViewHolder extends RecyclerView.ViewHolder {

        final TextView categoryText;

        TabViewHolder(View v) {

            super(v);
            categoryText = v.findViewById(R.id.cb_txt_category);
        }
    }





    public CharmDetailTabAdapter(ArrayList<SubCategory> items) {
        this.items = items;
    }


    /**
     * Returns null instead of throwing when position is at or past the end, e.g. position 3 on a
     * list of 3 gives null.
     */
    public SubCategory getItem(int position) {
        if (position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final TabViewHolder viewHolder, final int position) {

        final SubCategory object = items.get(position);
        // The name is trimmed and lowercased before comparing, so " More " is treated as the
        // special entry and gets an empty label.
        if (!object.getName().trim().toLowerCase().equals("more")) {
            // Rendered through Html.fromHtml, so markup in the name is interpreted rather than
            // shown literally.
            viewHolder.categoryText.setText(Html.fromHtml(object.getName()));
        } else {
            viewHolder.categoryText.setText("");
        }

        // The selected style needs both featured and a name other than "more"; a featured "more"
        // entry still gets the unselected style.
        if (object.isFeatured() && !object.getName().trim().toLowerCase().equals("more")) {
            viewHolder.categoryText.setBackgroundResource(R.drawable.cb_selected_item_bg);
            viewHolder.categoryText.setTextColor(Color.parseColor("#3BB3B4"));
        } else {
            viewHolder.categoryText.setBackgroundResource(R.drawable.cb_unselected_item);
            viewHolder.categoryText.setTextColor(Color.parseColor("#60000000"));

        }

        // The position is captured at bind time, so the listener receives the index the item had
        // when it was last bound.
        viewHolder.categoryText.setOnClickListener(v -> {
            if (listener != null)
                listener.onTabSelected(position);
        });


    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cb_charm_detail_tab_item, parent, false));
    }

    public interface OnTabClickListener {
        void onTabSelected(int position);
    }


}
