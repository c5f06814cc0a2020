/*
 * Turns one list of Video entries into a mixed RecyclerView, using each entry's layout number as
 * its view type. Type 2 builds a VideoHolder, type 1 a nested RecyclerView driven by CategoryStrip
 * over the shared categories list, and any other number an empty FrameLayout. Binding a video row
 * loads its thumbnail and opens VideoActivity on tap. Binding a strip row only tells the nested
 * adapter to reread categories. Header rows are plain Video entries that the owner places in
 * videos.
 */
package net.dalteto.appo.supervideostatus.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.model.Category;
import net.dalteto.appo.supervideostatus.model.Video;
import net.dalteto.appo.supervideostatus.ui.VideoActivity;

/**
 * The rows of a video list: a video (thumbnail, title, user) for each video, the categories strip
 * for a layout 1 entry, and an empty row (an ad spot; no ad loads) for layout 0 and 3 entries.
 * Both lists are read on every bind, so the owner changes them in place and notifies.
 */
public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every position, header or video, is an entry here, so getItemCount and getItemViewType both
     * index this list.
     */
    private final List<Video> videos;
    /**
     * May be null. Only CategoryStrip reads it, and its getItemCount treats null as empty.
     */
    private final List<Category> categories;
    private final Activity activity;

    /** The loading view over the list is the owner's; rows don't use it. */
    public DownloadListAdapter(List<Video> videos, List<Category> categories, Activity activity, com.d.a.a.c_2 loadingDialog) {
        this.videos = videos;
        this.categories = categories;
        this.activity = activity;
    }

    /** The lists without header rows pass true; their rows show the same. */
    public DownloadListAdapter(List<Video> videos, List<Category> categories, Activity activity, com.d.a.a.c_2 loadingDialog, boolean plain) {
        this(videos, categories, activity, loadingDialog);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the entry's layout number unchanged, which is why onCreateViewHolder
        // compares against 1 and 2 directly.
        return videos.get(position).getLayout();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each strip row gets its own CategoryStrip, and all of them read the same categories
        // list.
        if (viewType == 1) {
            RecyclerView strip = (RecyclerView) inflater.inflate(R.layout.item_categories, parent, false);
            strip.setAdapter(new CategoryStrip());
            return new RecyclerView.ViewHolder(strip) {};
        }
        if (viewType == 2) {
            return new VideoHolder(inflater.inflate(R.layout.item_video, parent, false));
        }
        // Layouts 0 and 3, and any number other than 1 and 2, get an empty FrameLayout, so those
        // rows show nothing.
        return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Strip holders are anonymous, so they are told apart by asking the position's type. Blank
        // rows get no binding at all.
        if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).bind(videos.get(position));
        } else if (getItemViewType(position) == 1) {
            ((RecyclerView) holder.itemView).getAdapter().notifyDataSetChanged();
        }
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title, user;

        VideoHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.image_view_video_thumbnail);
            title = itemView.findViewById(R.id.text_view_video_title);
            user = itemView.findViewById(R.id.text_view_video_user);
        }

        void bind(final Video video) {
            // Picasso cancels any earlier load into the same ImageView, so a recycled row doesn't
            // end up showing the previous video's thumbnail.
            Picasso.with(activity).load(video.getThumbnail()).into(thumbnail);
            title.setText(video.getTitle());
            user.setText(video.getUser());
            // A new listener per bind captures this video, so a recycled holder opens the video it
            // now shows, not the one it first held.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoActivity.open(activity, video);
                }
            });
        }
    }

    /** The categories strip; a null entry is the "more" tile that ends a cut list. */
    class CategoryStrip extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            // A null categories list counts as zero tiles instead of throwing.
            return categories == null ? 0 : categories.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category, parent, false)) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Category category = categories.get(position);
            ImageView image = holder.itemView.findViewById(R.id.image_view_category);
            TextView title = holder.itemView.findViewById(R.id.text_view_category);
            if (category == null) {
                // Clearing the image stops a recycled tile from showing the picture of the
                // category it held before.
                image.setImageDrawable(null);
                title.setText(R.string.more);
            } else {
                Picasso.with(activity).load(category.getImage()).into(image);
                title.setText(category.getTitle());
            }
        }
    }
}
