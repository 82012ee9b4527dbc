/*
 * Supplies a RecyclerView with six fixed editing tools, each a name, an icon and a ToolType, built
 * in the constructor in a fixed order. Binding fills a row's icon and label from the tool at its
 * position. Each view holder installs a ToolClickListener that reports the tapped tool's type to
 * the OnToolClickListener given at construction.
 */
package com.ralravio.toolbar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.braranex.R;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolViewHolder> {

    /**
     * Read by ToolClickListener, which also indexes tools by adapter position.
     */
    OnToolClickListener listener;
    List<ToolItem> tools = new ArrayList<>();

    public ToolsAdapter(OnToolClickListener listener) {
        this.listener = listener;
        // List order is display order; positions 0 to 5 map to these entries.
        tools.add(new ToolItem("Brush", R.drawable.ic_brush, ToolType.BRUSH));
        tools.add(new ToolItem("Text", R.drawable.ic_text, ToolType.TEXT));
        tools.add(new ToolItem("Eraser", R.drawable.ic_eraser, ToolType.ERASER));
        tools.add(new ToolItem("Filter", R.drawable.ic_photo_filter, ToolType.FILTER));
        tools.add(new ToolItem("Emoji", R.drawable.ic_insert_emoticon, ToolType.EMOJI));
        tools.add(new ToolItem("Sticker", R.drawable.ic_sticker, ToolType.STICKER));
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, int position) {
        ToolItem toolItem = tools.get(position);
        holder.toolName.setText(toolItem.name);
        holder.toolIcon.setImageResource(toolItem.iconRes);
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_editing_tools, parent, false);
        return new ToolViewHolder(view);
    }

    public interface OnToolClickListener {
        void onToolSelected(ToolType toolType);
    }

     class ToolItem {
         private String name;
         private int iconRes;
         ToolType type;

        ToolItem(String name, int iconRes, ToolType type) {
            this.name = name;
            this.iconRes = iconRes;
            this.type = type;
        }
    }

     class ToolViewHolder extends RecyclerView.ViewHolder {

         ImageView toolIcon;
         TextView toolName;

        ToolViewHolder(View itemView) {
            super(itemView);
            toolIcon = (ImageView) itemView.findViewById(R.id.imgToolIcon);
            toolName = (TextView) itemView.findViewById(R.id.txtTool);
            // One click listener per holder, created once; it looks the tool up at click time, so
            // a recycled holder reports whichever tool it is bound to now.
            itemView.setOnClickListener(new ToolClickListener(this, ToolsAdapter.this));
        }

    }
}
