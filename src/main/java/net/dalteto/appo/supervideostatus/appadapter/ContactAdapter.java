/*
 * Shows a list of chat messages, each on the left or right side of one shared row layout depending
 * on who sent it. Holders enable clickable links in both message texts once, at creation.
 * bindHolder then shows one side, hides the other, and fills the shown side with HTML-rendered
 * text, an avatar letter and a formatted time. The list passed in is used directly, so its size
 * and order decide the rows.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;
import net.dalteto.appo.supervideostatus.storage.AppUtils;
import net.dalteto.appo.supervideostatus.model2.Account;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactHolder> {

    private List<Account> items;

    public ContactAdapter(List<Account> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ContactHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_display, parent, false);
        return new ContactHolder(view);
    }

    class ContactHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_contact_sender_header)
        Button btn_contact_sender_header;
        @BindView(R.id.btn_contact_receiver_header)
        Button btn_contact_receiver_header;
        @BindView(R.id.chat_left)
        FrameLayout chat_left;
        @BindView(R.id.chat_right)
        FrameLayout chat_right;
        @BindView(R.id.tv_user)
        TextView tv_user;
        @BindView(R.id.tv_admin)
        TextView tv_admin;
        @BindView(R.id.tv_user_time)
        TextView tv_user_time;
        @BindView(R.id.tv_admin_time)
        TextView tv_admin_time;

        ContactHolder(View itemview) {
            super(itemview);
            ButterKnife.bind(this, itemview);

            // LinkMovementMethod lets taps on links inside the rendered HTML open them. The link
            // colour is set here once because holders are reused across rows.
            tv_user.setClickable(true);
            tv_user.setLinkTextColor(Color.YELLOW);
            tv_user.setMovementMethod(LinkMovementMethod.getInstance());

            tv_admin.setClickable(true);
            tv_admin.setLinkTextColor(Color.YELLOW);
            tv_admin.setMovementMethod(LinkMovementMethod.getInstance());

        }

    }

    public void bindHolder(ContactHolder holder, int position) {
        Account account = items.get(position);
        // A sender of exactly "0" uses the left side; any other value, including other digits,
        // uses the right side.
        if (account.getSender().equals("0")) {
            holder.chat_left.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // FROM_HTML_MODE_LEGACY is zero, so OR-ing it with FROM_HTML_MODE_COMPACT yields
                // the compact mode. Older platforms fall back to the flagless overload.
                holder.tv_user.setText(Html.fromHtml(account.getMessage(), Html.FROM_HTML_MODE_LEGACY | Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.tv_user.setText(Html.fromHtml(account.getMessage()));
            }
            // The opposite side must be hidden explicitly because a recycled holder may still show
            // it from a previous row.
            holder.chat_right.setVisibility(View.GONE);
            // The avatar shows the first character of the stored user name, which must be
            // non-empty for substring(0, 1) to succeed.
            holder.btn_contact_sender_header.setText(AppPreferences.getInstance().getUserName().substring(0, 1));
            holder.tv_user_time.setText(AppUtils.formatTimestamp(AppUtils.parseDateToMillis(account.getUpdateAt())));

        } else {
            holder.chat_right.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tv_admin.setText(Html.fromHtml(account.getMessage(), Html.FROM_HTML_MODE_LEGACY | Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.tv_admin.setText(Html.fromHtml(account.getMessage()));
            }
            holder.chat_left.setVisibility(View.GONE);
            // Right-side messages always show the fixed letter A instead of a name.
            holder.btn_contact_receiver_header.setText("A");
            // The update timestamp string is parsed to milliseconds and then formatted back for
            // display.
            holder.tv_admin_time.setText(AppUtils.formatTimestamp(AppUtils.parseDateToMillis(account.getUpdateAt())));
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
