/*
 * Backs the palette strip. Each row shows one color as a swatch labelled with its number, or with
 * a check mark once the color is completed, and the selected row shows an indicator. The selection
 * index lives here and changes on row clicks. A click notifies the old and new rows and reports
 * the color to the listener. setColors replaces the whole list and redraws everything, while
 * setColorAt replaces one entry and redraws only its row.
 */
package com.velrara.draw.coloring.ui;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrara.draw.coloring.R;
import com.velrara.draw.coloring.dao.PaletteColor;

import java.util.List;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.ColorViewHolder> {
    private List<PaletteColor> colors;
    /**
     * The click handler sets this to the color's number minus one. Colors numbered from 1 in list
     * order therefore keep it aligned with row positions.
     */
    private int selectedIndex = 0;
    private OnColorSelectedListener listener;

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        bindColor(holder, position);
    }

    public void setSelectedIndex(int selectedIndex) {
        // No notify is issued here, so the indicator moves only when rows are rebound, for example
        // after setColors.
        this.selectedIndex = selectedIndex;
    }

    public void setColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setColors(List<PaletteColor> colors) {
        this.colors = colors;
        notifyDataSetChanged();
    }

    /**
     * Requires setColors to have run first and the index to be within the list.
     */
    public void setColorAt(int index, PaletteColor color) {
        colors.set(index, color);
        notifyItemChanged(index);
    }

    @Override
    public int getItemCount() {
        if (colors != null) {
            return colors.size();
        }

        return 0;
    }

    public void bindColor(ColorViewHolder holder, int position) {
        PaletteColor color = colors.get(position);
        // Perceived brightness decides between dark and light number text
        double r = Color.red(color.getColor()) * 0.3;
        double g = Color.green(color.getColor()) * 0.59;
        double b = Color.blue(color.getColor()) * 0.11;
        double lum = r + g + b;

        // The color is stored on the row because the click listener is set once per holder. It
        // reads whichever color the row currently shows.
        holder.itemView.setTag(R.id.color_tag, color);
        if ((int) lum > 0x80) {
            holder.colorNumber.setTextColor(0xff000000);
        } else {
            holder.colorNumber.setTextColor(0xffffffff);
        }

        if (position == selectedIndex) {
            holder.indicator.setVisibility(View.VISIBLE);
        } else {
            holder.indicator.setVisibility(View.GONE);
        }

        if (color.isCompleted()) {
            holder.colorNumber.setText("\u2713");
        } else {
            holder.colorNumber.setText(String.valueOf(color.getNumber()));
        }

        holder.colorNumber.setBackgroundColor(color.getColor());
    }

    public ColorViewHolder buildHolder(ViewGroup parent, int viewType) {
        ColorViewHolder holder =  new ColorViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.pallete_item, parent, false));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, clicks change nothing, not even the selection.
                if (listener != null) {
                    PaletteColor color = (PaletteColor) v.getTag(R.id.color_tag);

                    int prevSelected = selectedIndex;
                    selectedIndex = color.getNumber() - 1;

                    // Clicking the color that is already selected does nothing.
                    if (prevSelected != selectedIndex) {
                        notifyItemChanged(prevSelected);
                        notifyItemChanged(selectedIndex);
                        listener.onColorSelected(color);
                    }
                }
            }
        });

        return holder;
    }

    public interface OnColorSelectedListener {
        public void onColorSelected(PaletteColor color);
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        TextView colorNumber;
        View indicator;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorNumber = (TextView) itemView.findViewById(R.id.color_number);
            indicator = itemView.findViewById(R.id.indicator);
        }
    }
}
