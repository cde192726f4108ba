/*
 * Binds SavedColoring items to square grid cells. Each cell's preview is loaded with Glide from
 * Firebase Storage and marked with hide, lock and complete badges. The list is held by reference
 * and replaced through setTemplates, which diffs by row id so unchanged cells keep their views.
 * Each bound item is stored as a tag on its cell, and the cell's single click handler reads that
 * tag to pass the current item to the ItemClickListener.
 */
package com.velrara.draw.coloring.ui;

import android.graphics.Color;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.RotatingCircle;
import com.google.firebase.storage.FirebaseStorage;
import com.velrara.draw.coloring.GlideHelper;
import com.velrara.draw.coloring.R;
import com.velrara.draw.coloring.dao.SavedColoring;

import java.util.List;
import java.util.Objects;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.PreviewHolder> {
    private List<SavedColoring> templates;
    private ItemClickListener clickListener;
    private int itemWidth;
    private int itemHeight;

    public PreviewAdapter(int itemWidth) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemWidth;
        // Stable ids let RecyclerView keep a cell matched to the same row across data changes.
        // getItemId supplies them from the row id.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        if (templates != null && templates.size() > position) {
            return templates.get(position).getRowId();
        }

        // Positions outside the list get the base class default, RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public SavedColoring getTemplate(int id) {
        if (templates != null && templates.size() > id) {
            return this.templates.get(id);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        if(templates == null) {
            return 0;
        } else {
            return templates.size();
        }
    }

    public void setTemplates(final List<SavedColoring> newTemplates) {
        if (this.templates == null) {
            this.templates = newTemplates;
            notifyDataSetChanged();
        } else {
            // The diff is calculated before the field is replaced, because the callbacks read the
            // old list through it. The field is then swapped before dispatch, so rebinding
            // triggered by the dispatch reads the new list. Identity is the row id and content
            // equality is SavedColoring.equals. newTemplates must be non-null at this point, since
            // the diff reads its size.
            DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                public int getOldListSize() {
                    return templates.size();
                }

                public int getNewListSize() {
                    return newTemplates.size();
                }

                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    return Objects.equals(templates.get(oldItemPosition).getRowId(), newTemplates.get(newItemPosition).getRowId());
                }

                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    SavedColoring newTemplate = newTemplates.get(newItemPosition);
                    SavedColoring oldTemplate = templates.get(oldItemPosition);
                    return oldTemplate.equals(newTemplate);
                }
            });
            this.templates = newTemplates;
            result.dispatchUpdatesTo(this);
        }
    }

    public void selectTemplate(String fullPath) {
        for (int i = 0; i < getItemCount(); i++) {
            // Only the first item whose name equals fullPath is rebound. If nothing matches,
            // nothing changes.
            if (fullPath.equals(templates.get(i).getName())) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindItem(PreviewHolder holder, int position) {
        SavedColoring item = getTemplate(position);
        holder.template = item;
        // The tag is rewritten on every bind, so a recycled cell's click reports the item it now
        // shows, not the one it was created for.
        holder.itemView.setTag(R.id.list_item, item);

        // When isFavorite is true, the cell shows "???" and the hide badge and no image. Each
        // branch sets every shown field because holders are reused.
        boolean hide = item.isFavorite();
        if (hide) {
            holder.nameView.setText("???");
            holder.hideBadge.setVisibility(View.VISIBLE);
            // A recycled holder drops the picture it showed, and any load still on its way.
            GlideHelper.getRequestManager(holder.preview).clear(holder.preview);
            holder.preview.setImageDrawable(null);
        } else {
            holder.nameView.setText(item.getFilePath());
            holder.hideBadge.setVisibility(View.INVISIBLE);

            // Template files are named by their number, zero-padded to seven digits
            String filename = String.format("%7s", String.valueOf(item.getNumber())).replace(' ', '0')
                    + ".bmp";

            // For number 42 the padded name is "0000042.bmp"; numbers longer than seven digits are
            // used whole. The spinner is started and then passed as the placeholder for this load.
            holder.spinner.start();
            // GalleryPreviewTransformation for this item runs first. Then ViewSizeTransformation
            // fits the result using ViewSizeDeterminer's measure of the preview view, because
            // MultiTransformation applies its transformations in the order given.
            GlideHelper.getRequestManager(holder.preview)
                    .load(FirebaseStorage.getInstance()
                            .getReferenceFromUrl("gs://your-project-id.appspot.com/templates/" + filename))
                    .applySize(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .applyTransform(new MultiTransformation(new GalleryPreviewTransformation(item), new ViewSizeTransformation(new ViewSizeDeterminer(holder.preview)))).applyPlaceholder(holder.spinner).into(holder.preview);
        }

        // Badges use INVISIBLE rather than GONE, so they keep their space in the cell.
        if (item.isFinished()) {
            holder.completeBadge.setVisibility(View.VISIBLE);
        } else {
            holder.completeBadge.setVisibility(View.INVISIBLE);
        }

        holder.lockBadge.setVisibility(item.isLocked() ? View.VISIBLE : View.INVISIBLE);
    }

    public PreviewHolder createHolder(ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_item, parent, false);
        PreviewHolder holder = new PreviewHolder(cardView, itemWidth);
        // The cast holds because inflating against the RecyclerView parent yields
        // GridLayoutManager layout params. Setting the height to itemHeight, which equals the
        // width passed in, makes every cell square.
        GridLayoutManager.LayoutParams layout = (GridLayoutManager.LayoutParams) cardView.getLayoutParams();
        layout.height = itemHeight;
        cardView.setLayoutParams(layout);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick((SavedColoring) v.getTag(R.id.list_item));
                }
            }
        });
        return holder;
    }

    public interface ItemClickListener {
        public void onItemClick(SavedColoring item);
    }

    class PreviewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView preview;
        int size;
        SavedColoring template;
        View hideBadge;
        View lockBadge;
        View completeBadge;
        Sprite spinner;

        public PreviewHolder(View itemView, int size) {
            super(itemView);
            this.size = size;
            preview = (ImageView) itemView.findViewById(R.id.preview);
            nameView = (TextView) itemView.findViewById(R.id.name);
            hideBadge = itemView.findViewById(R.id.hide);
            lockBadge = itemView.findViewById(R.id.lock);
            completeBadge = itemView.findViewById(R.id.complete);
            // Each holder owns its spinner, scaled to 0.8 and tinted, which bindItem starts before
            // every image load.
            spinner = new RotatingCircle();
            spinner.setScale(0.8f);
            spinner.setColor(Color.parseColor("#ABD2F2"));
        }
    }
}
