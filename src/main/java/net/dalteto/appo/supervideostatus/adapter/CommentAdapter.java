/*
 * Binds each Comment of a shared list to an item_comment row in a RecyclerView. onCreateViewHolder
 * inflates the row, and CommentHolder looks up its four views once. onBindViewHolder then fills
 * them for the comment at that position. The list is kept by reference, so getItemCount and every
 * bind read its current contents.
 */
package net.dalteto.appo.supervideostatus.adapter;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.model.Comment;
import net.dalteto.appo.supervideostatus.storage.AppUtils;

/**
 * The comments of a video: picture, user, text (sent Base64-encoded, shown decoded) and date. The
 * owner changes the list in place and notifies.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentHolder> {

    /**
     * Held by reference: adding or removing comments without a notify call leaves the shown rows
     * out of step with getItemCount.
     */
    private final ArrayList<Comment> comments;
    /**
     * Used only as Picasso's context.
     */
    private final Application application;

    public CommentAdapter(ArrayList<Comment> comments, Application application) {
        this.comments = comments;
        this.application = application;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        Comment comment = comments.get(position);
        // A null or empty picture address skips the load, so a recycled row keeps the picture of
        // the comment it last showed.
        if (comment.getImage() != null && !comment.getImage().isEmpty()) {
            Picasso.with(application).load(comment.getImage()).placeholder(R.drawable.profile).into(holder.image);
        }
        holder.user.setText(comment.getUser());
        // The content must be valid Base64. It is read back as UTF-8 bytes, so "aGk=" shows as
        // "hi".
        holder.content.setText(AppUtils.decodeBase64(comment.getContent()));
        holder.created.setText(comment.getCreated());
    }

    /**
     * Looks up the row's views once, so binding doesn't search the view tree on every scroll.
     */
    static class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView user, content, created;

        CommentHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view_comment_user);
            user = itemView.findViewById(R.id.text_view_comment_user);
            content = itemView.findViewById(R.id.text_view_comment_content);
            created = itemView.findViewById(R.id.text_view_comment_created);
        }
    }
}
