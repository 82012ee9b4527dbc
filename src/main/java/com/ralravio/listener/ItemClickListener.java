/*
 * Click handler for a FilterAdapter row: reads the row's current adapter position at click time
 * and passes that item's second element to the adapter's listener.
 */
package com.ralravio.listener;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final FilterAdapter.ViewHolder holder;
    final FilterAdapter owner;

    ItemClickListener(FilterAdapter.ViewHolder holder, FilterAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.listener.onItemSelected(owner.items.get(holder.getAdapterPosition()).second);
    }
}
