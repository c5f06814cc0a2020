/*
 * Feeds a RecyclerView a fixed number of category tiles whose images are drawable resources looked
 * up by name. onCreateViewHolder inflates a row and builds a holder, whose constructor binds its
 * views and attaches a click handler. onBindViewHolder then picks the image for the position. Rows
 * carry no data of their own, so the listener receives no item details.
 */
package net.dalteto.appo.supervideostatus.appadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.storage.ResponseListener;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategotyHolder> {
    private Activity activity;
    private String imagePrefix;
    /**
     * The row count is fixed at construction and the adapter holds no list, so there is nothing
     * here that changes it later.
     */
    private int itemCount;
    private ResponseListener clickListener;

    public CategoryAdapter(Activity activity, String imagePrefix, int itemCount, ResponseListener clickListener) {
        this.activity = activity;
        this.imagePrefix = imagePrefix;
        this.itemCount = itemCount;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(CategotyHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public CategotyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public CategotyHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_row, parent, false);
        return new CategotyHolder(view);
    }

    class CategotyHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_category)
        ImageView iv_category;
        @BindView(R.id.rl_view)
        RelativeLayout rl_view;

        CategotyHolder(View itemview) {
            super(itemview);
            ButterKnife.bind(this, itemview);

            itemview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every row click fires the same callback with two null arguments, so the
                    // listener cannot tell which tile was tapped.
                    clickListener.onResponse(null, null);
                }
            });

        }
    }

    public void bindHolder(CategotyHolder holder, int position) {
        // Images cycle through five resource names: position 7 gives 7 % 5 = 2, so it looks up a
        // drawable named imagePrefix followed by 2 in the app's own package.
        holder.iv_category.setImageResource(activity.getResources().getIdentifier(imagePrefix + (position % 5), "drawable", activity.getPackageName()));
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
