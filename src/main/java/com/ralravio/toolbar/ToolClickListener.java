/*
 * Click handler for a tool row: reads the row's current adapter position at click time and reports
 * that tool's type to the adapter's listener.
 */
package com.ralravio.toolbar;

import android.view.View;

class ToolClickListener implements View.OnClickListener {
    final ToolsAdapter.ToolViewHolder holder;
    final ToolsAdapter adapter;

    ToolClickListener(ToolsAdapter.ToolViewHolder holder, ToolsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onToolSelected(adapter.tools.get(holder.getAdapterPosition()).type);
    }
}
