/*
 * Backs an editable grid of chosen function entries that can be reordered by drag and emptied one
 * by one. As the ItemTouchCallback for a drag helper, it shrinks a row to 0.8 scale when picked up
 * and restores it to 1.0 on release. It also swaps entries in the shared list as the row passes
 * over neighbours. Each row's remove icon deletes its entry from the list and reports it to the
 * remove listener.
 */
package com.cymemex.csxing.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymemex.csxing.R;
import com.cymemex.csxing.entity.FunctionItem;
import com.cymemex.csxing.widget.SquareRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FunctionBlockAdapter extends RecyclerView.Adapter<FunctionBlockAdapter.ViewHolder> implements ItemTouchCallback {
    private LayoutInflater inflater;
    private Context context;
    private List<FunctionItem> items = new ArrayList<>();
    private OnItemRemoveListener removeListener;

    public FunctionBlockAdapter(Context context, @NonNull List<FunctionItem> items) {
        this.context = context;
        this. inflater = LayoutInflater.from(context);

        // The caller's list is kept by reference, so reorders and removals here change it
        // directly.
        if (items != null) this.items = items;
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
    }

    @Override
    public void onItemClear(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(0.8f);
        viewHolder.itemView.setScaleY(0.8f);
    }

    @Override
    public void onItemMove(RecyclerView.ViewHolder viewHolder, int fromPosition, int toPosition) {
        // Moves at or past the list size are ignored; otherwise each step swaps the two touched
        // entries, so dragging from 2 to 3 exchanges items 2 and 3 and animates that move.
        if(fromPosition<items.size()&&toPosition<items.size()){
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every row binds in edit style: the pressed background is set, and the toggle view shows
        // the remove icon.
        try {
            Drawable drawable = context.getDrawable(R.drawable.bg_grid_press);
            holder.container.setBackground(drawable);
        }catch (Exception e){
            e.printStackTrace();
        }
        FunctionItem functionItem = items.get(position);
        loadImage(functionItem.imageUrl, holder.icon);
        holder.title.setText(functionItem.name);
        holder.deleteIcon.setVisibility(View.VISIBLE);
        holder.deleteIcon.setImageResource(R.mipmap.ic_item_remove);
        holder.deleteIcon.setOnClickListener(v ->{
            // The position is read at tap time rather than captured at bind, so after drags the
            // entry now shown in this row is the one removed. NO_POSITION means the row has no
            // current adapter position, and the tap is ignored.
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION) return;
            FunctionItem removedItem = items.remove(currentPosition);
            // The listener receives the removed item before the list is redrawn.
            if(removeListener != null) removeListener.onItemRemoved(removedItem);
            notifyDataSetChanged();
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_function, parent, false));
    }

    public void loadImage(String logo, ImageView imageView) {
        try {
            int res = context.getResources().getIdentifier(logo, "mipmap", context.getPackageName());
            imageView.setImageResource(res);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;
        private ImageView deleteIcon;
        private SquareRelativeLayout container;


        public ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.text);
            deleteIcon = itemView.findViewById(R.id.iv_edit);
            container = itemView.findViewById(R.id.container);
        }
    }

    public void setOnItemRemoveListener(OnItemRemoveListener listener){
        this.removeListener = listener;
    }
    public interface OnItemRemoveListener{
        void onItemRemoved(FunctionItem item);
    }
}
