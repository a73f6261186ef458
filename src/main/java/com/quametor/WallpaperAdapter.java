/*
 * Builds padded ImageViews in code and keeps a single selected position. A click moves the
 * selection and rebinds the old and new cells. Binding paints the background in the highlight
 * colour only at the selected position, and it shows only in the padding, so it appears as a
 * frame.
 */
package com.quametor;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The gallery's cells: each shows its picture at its item's height; a tap selects it, and the
 * selected cell is framed in a colour.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.Holder> {
    private static final int SELECTED_COLOR = Color.rgb(0x21, 0x96, 0xF3);
    private final Context context;
    private final List<WallpaperItem> items;
    /**
     * -1 means nothing is chosen yet, and callers read that value through getSelectedPosition.
     */
    private int selectedPosition = -1;

    public WallpaperAdapter(Context context, List<WallpaperItem> items) {
        this.context = context;
        this.items = items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 4 dp in pixels, e.g. 8 px at density 2.
        int frame = (int) (4 * context.getResources().getDisplayMetrics().density);
        image.setPadding(frame, frame, frame, frame);
        final Holder holder = new Holder(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int previous = selectedPosition;
                // The position is read at click time, not when the holder is created, because
                // recycled holders move between positions.
                selectedPosition = holder.getAdapterPosition();
                // Both the old and the new cell are rebound so that only one frame is coloured at
                // a time.
                if (previous != -1) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(selectedPosition);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        WallpaperItem item = items.get(position);
        holder.image.setImageResource(item.resId);
        // The width fills the column and the height comes from the item, so cells in a staggered
        // grid can differ in height.
        holder.image.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, item.height));
        holder.image.setBackgroundColor(position == selectedPosition ? SELECTED_COLOR
                : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(ImageView image) {
            super(image);
            this.image = image;
        }
    }
}
