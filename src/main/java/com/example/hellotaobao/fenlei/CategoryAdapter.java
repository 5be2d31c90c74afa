/*
 * Shows a list of category entries in a RecyclerView, each row an icon and a title, and reacts to
 * taps on a row. Each holder is inflated once and gets its click listener then, while binding only
 * swaps the image and text for the row's current position. The listener therefore resolves its
 * item from the live adapter position. A tap shows the item's name in a toast and passes that name
 * to chaogaofan.start.
 */
package com.example.hellotaobao.fenlei;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hellotaobao.R;
import com.example.hellotaobao.chaogaofan;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * The list is stored as passed in, and count, bind and click all read it.
     */
    private List<CategoryItem> items;

    private FragmentActivity activity;

    public CategoryAdapter(List<CategoryItem> items, FragmentActivity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // RecyclerView supplies a position from 0 to getItemCount() - 1.
        CategoryItem item = items.get(position);
        holder.icon.setImageResource(item.getImageResId());
        holder.title.setText(item.getName());
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fenlei2_item, parent, false);

        final CategoryViewHolder viewHolder = new CategoryViewHolder(view);

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The position is looked up when clicked because the holder may have been rebound
                // since creation; it can be NO_POSITION (-1) during a layout change, and then the
                // tap is ignored.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The item is fetched here, before the Runnable, so the toast and the start call
                // both use the row that was tapped.
                final CategoryItem item = items.get(position);
                // Activity.runOnUiThread runs the Runnable at once when called on the UI thread,
                // which is where click listeners run.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(activity, item.getName(), Toast.LENGTH_SHORT).show();
                        // The item name is passed as both of the last two arguments.
                        chaogaofan.start(v.getContext(), item.getName(), item.getName());
                    }
                });
            }
        });

        return viewHolder;
    }

    /**
     * Keeps the views found once per inflated row, so binding does not repeat findViewById.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView icon;
        TextView title;

        private CategoryViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            icon = itemView.findViewById(R.id.fenlei_tu);
            title = itemView.findViewById(R.id.fenlei_name);
        }
    }
}
