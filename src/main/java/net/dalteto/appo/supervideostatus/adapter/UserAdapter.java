/*
 * Feeds a list widget from User objects through BaseAdapter. getView reuses the offered row or
 * inflates item_user, then sets the picture and name for that position. Each item's id is the
 * user's backend id.
 */
package net.dalteto.appo.supervideostatus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.model.User;

/**
 * The rows of a followers or followings list: picture and name.
 */
public class UserAdapter extends BaseAdapter {

    private final List<User> users;
    private final Context context;

    public UserAdapter(List<User> users, Context context) {
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public User getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The Integer id is unboxed to long, so every user needs an id.
        return users.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the list offers one, so rows are inflated only when no old one
        // is handed back.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_user, parent, false);
        User user = users.get(position);
        // No picture address means no load, so a reused row keeps the last user's picture.
        if (user.getImage() != null && !user.getImage().isEmpty()) {
            Picasso.with(context).load(user.getImage()).placeholder(R.drawable.profile).into((ImageView) row.findViewById(R.id.image_view_user));
        }
        ((TextView) row.findViewById(R.id.text_view_user)).setText(user.getName());
        return row;
    }
}
