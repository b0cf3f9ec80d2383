/*
 * Shows a grid of function entries mixed with section titles, picking a title or item view for
 * each entry from its isTitle flag. Item rows load their icon by resource name and report taps to
 * the click listener. In edit mode they show a toggle icon whose tap asks the edit listener to
 * approve selecting or deselecting; only then does the flag flip and the whole list rebind. The
 * item list is held by reference, so changes made through either side are seen by both.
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
import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts empty so getItemCount works when the constructor receives null.
     */
    private List<FunctionItem> items = new ArrayList<>();
    private boolean editMode;


    private OnItemClickListener clickListener;
    private OnItemEditListener editListener;

    public FunctionAdapter(Context context, @NonNull List<FunctionItem> items) {
        this.context = context;
        if (items != null) this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Same as the two-argument form; editMode is set only here and has no setter, so it stays
     * fixed for the adapter's lifetime.
     */
    public FunctionAdapter(Context context, @NonNull List<FunctionItem> items, boolean editMode) {
        this.context = context;
        if (items != null) this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.editMode = editMode;
    }

    /**
     * Replaces the list without notifying the view; the caller must trigger a refresh afterwards.
     */
    public void setItems(@NonNull List<FunctionItem> items) {
        this.items = items;
    }

    /**
     * Looks up a mipmap resource whose name is the given string; a name with no match makes
     * getIdentifier return 0. Exceptions are printed rather than thrown.
     */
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

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks a title and 1 a normal item; onCreateViewHolder and onBindViewHolder rely
        // on the same mapping for their layouts and casts.
        return (items.get(position).isTitle) ? 0 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            FunctionItem item = items.get(position);
            titleHolder.title.setText(item.name);
        } else {
            ItemViewHolder normalHolder = (ItemViewHolder) holder;
            FunctionItem functionItem = items.get(position);

            loadImage(functionItem.imageUrl, normalHolder.icon);
            normalHolder.title.setText(functionItem.name);
            // The listener is read at tap time, so one set after binding still receives clicks.
            normalHolder.container.setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemClick(functionItem);
            });

            if (editMode) {
                try {
                    Drawable drawable = context.getDrawable(R.drawable.bg_grid_press);
                    normalHolder.container.setBackground(drawable);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Outside edit mode this toggle's visibility is left as the layout defines it.
                normalHolder.checkBox.setVisibility(View.VISIBLE);
                // Selected items show the remove icon and unselected ones the add icon.
                int checkRes = functionItem.isSelect ? R.mipmap.ic_item_remove : R.mipmap.ic_item_add;
                normalHolder.checkBox.setImageResource(checkRes);
                normalHolder.checkBox.setOnClickListener(v ->{
                    FunctionItem functionItem2 = items.get(position);
                    // result is the state being requested: an unselected item asks onSelect, a
                    // selected one asks onDeselect. For example, isSelect false gives result true;
                    // if onSelect returns true the flag becomes true and the rebind swaps in the
                    // remove icon.
                    boolean result = !functionItem2.isSelect;
                    // 未设置监听或监听拒绝时不改变选中状态
                    if (result) {
                        if (editListener == null || !editListener.onSelect(functionItem2)) return;
                    } else {
                        if (editListener == null || !editListener.onDeselect(functionItem2)) return;
                    }
                    functionItem2.isSelect = result;
                    // A full refresh rebinds every row so the toggled icon is redrawn.
                    notifyDataSetChanged();
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (viewType == 0) ? new TitleViewHolder(inflater.inflate(R.layout.item_function_title, parent, false))
                : new ItemViewHolder(inflater.inflate(R.layout.item_function, parent, false));
    }

    public void setOnItemEditListener(OnItemEditListener listener) {
        this.editListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(FunctionItem item);
    }

    public interface OnItemEditListener {
        boolean onDeselect(FunctionItem item);
        boolean onSelect(FunctionItem item);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView icon;
        private ImageView checkBox;
        private SquareRelativeLayout container;


        public ItemViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);

            ImageView msgCount = itemView.findViewById(R.id.new_icon);
            title = itemView.findViewById(R.id.text);
            checkBox = itemView.findViewById(R.id.iv_edit);
            container = itemView.findViewById(R.id.container);
        }

    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            // Titles reuse the same text id as item rows, in their own layout.
            title = itemView.findViewById(R.id.text);
        }
    }


}
