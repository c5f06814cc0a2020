/*
 * Shows a list of notifications, each with an HTML message and a formatted time. The holder makes
 * links in the message tappable once, at creation. bindHolder passes the Account description
 * through AppUtils.decodeBase64, renders the result as HTML, and formats the update timestamp.
 */
package net.dalteto.appo.supervideostatus.appadapter;

import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.storage.AppUtils;
import net.dalteto.appo.supervideostatus.model2.Account;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationHolder> {
    private List<Account> items;

    public NotificationAdapter(List<Account> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(NotificationHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public NotificationHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_row, parent, false);
        return new NotificationHolder(view);
    }

    class NotificationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_message)
        TextView tv_message;
        @BindView(R.id.tv_time)
        TextView tv_time;

        NotificationHolder(View itemview) {
            super(itemview);
            ButterKnife.bind(this, itemview);

            // Without LinkMovementMethod, links in the rendered HTML would display but not respond
            // to taps.
            tv_message.setClickable(true);
            tv_message.setLinkTextColor(Color.BLUE);
            tv_message.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    public void bindHolder(NotificationHolder holder, int position) {
        Account account = items.get(position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // String.format with %s turns a null decode result into the text "null" instead of
            // failing. Newer platforms pass the legacy flag explicitly, while older ones use the
            // flagless overload.
            holder.tv_message.setText(Html.fromHtml(String.format("%s",AppUtils.decodeBase64(account.getDescription())), Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.tv_message.setText(Html.fromHtml(String.format("%s",AppUtils.decodeBase64(account.getDescription()))));
        }
        // Parsing and then formatting converts the stored update time string to the same display
        // form the chat rows use.
        holder.tv_time.setText(AppUtils.formatTimestamp(AppUtils.parseDateToMillis(account.getUpdateAt())));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
