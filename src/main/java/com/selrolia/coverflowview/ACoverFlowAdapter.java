/*
 * Supplies the views that CoverFlowView shows. For each position the view asks getItemViewType,
 * then onCreateViewHolder, then onBindViewHolder, and keeps the holder's itemView as a child.
 * setCoverFlowView links the adapter back to its view, so notifyDataSetChanged can rebuild every
 * item.
 */
package com.selrolia.coverflowview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives CoverFlowView one view per position: onCreateViewHolder makes it for the position's view
 * type and onBindViewHolder fills it.
 */
public abstract class ACoverFlowAdapter<VH extends ACoverFlowAdapter.ViewHolder> {

    /**
     * Null until CoverFlowView.setAdapter registers the view; while it is null,
     * notifyDataSetChanged does nothing.
     */
    private CoverFlowView coverFlowView;

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * Makes the CoverFlowView that shows this adapter build its items again.
     */
    public void notifyDataSetChanged() {
        if (coverFlowView != null) {
            coverFlowView.rebuildItems();
        }
    }

    void setCoverFlowView(CoverFlowView view) {
        coverFlowView = view;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
