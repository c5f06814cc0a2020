/*
 * Renders payment history rows: a two-line date, a capitalized payment method, a rupee amount, an
 * optional scrolling hint, and status images chosen by status code. onCreateViewHolder inflates
 * the row, and the holder constructor sets up the marquee hint and a tap handler on the status
 * text. bindHolder fills every view from the Account at the position. The holder's tap handler
 * reads the adapter's items and context, so both are shared between the adapter and every holder
 * it creates.
 */
package net.dalteto.appo.supervideostatus.appadapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import c.a.a.a.d_2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.storage.AppUtils;
import net.dalteto.appo.supervideostatus.model2.Account;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistorHolder> {
    private List<Account> items;
    /**
     * Used only to build the popup shown when the status text is tapped.
     */
    private Context context;

    @Override
    public void onBindViewHolder(HistorHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public HistorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }


    public HistoryAdapter(Context context, List<Account> items) {
        this.context = context;
        this.items = items;
    }

    public HistorHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_row, parent, false);
        return new HistorHolder(view);
    }

    class HistorHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.history_hint)
        LinearLayout history_hint;
        @BindView(R.id.tv_history_method)
        TextView tv_history_method;
        @BindView(R.id.tv_history_amount)
        TextView tv_history_amount;
        @BindView(R.id.iv_history_status)
        TextView iv_history_status;
        @BindView(R.id.tv_history_time)
        TextView tv_history_time;
        @BindView(R.id.tv_hint)
        TextView tv_hint;
        @BindView(R.id.iv_history_status_icon)
        ImageView iv_history_status_icon;
        @BindView(R.id.iv_history_bg)
        ImageView iv_history_bg;

        public HistorHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // A marquee only scrolls while the view is selected and single-line, so all three
            // settings are needed for long hints to move.
            tv_hint.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv_hint.setSelected(true);
            tv_hint.setSingleLine(true);

            iv_history_status.setOnClickListener(new View.OnClickListener() {
                // getAdapterPosition gives the row's current position at tap time, so the title
                // matches the row even after items shift.
                @Override
                public void onClick(View v) {
                    // Shows the status title as a tooltip above the status view
                    new d_2.a_2(context).a(iv_history_status)
                            .a(items.get(getAdapterPosition()).getTitle())
                            .a(Gravity.TOP)
                            .a()
                            .a();
                }
            });
        }

    }

    public void bindHolder(HistorHolder holder, int position) {
        Account account = items.get(position);
        // dd always yields two digits, so the formatted text splits cleanly: its first two
        // characters are the day, and the rest is the three-letter English month, a space and the
        // two-digit year.
        SimpleDateFormat df = new SimpleDateFormat("ddMMM yy",Locale.ENGLISH);
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(AppUtils.parseDateToMillis(account.getRequestAt()));
        String time = df.format(calendar.getTime());

        String day = time.substring(0, 2);
        String monthYear = time.substring(2);
        // The day is drawn twice as large and bold, with month and year on the next line at normal
        // size.
        SpannableStringBuilder dateText = new SpannableStringBuilder(day);
        dateText.setSpan(new RelativeSizeSpan(2f), 0, day.length(), 0);
        dateText.setSpan(new StyleSpan(Typeface.BOLD), 0, day.length(), 0);
        dateText.append("\n");
        dateText.append(monthYear);
        holder.tv_history_time.setText(dateText);

        String paymentMethod = account.getPaymentMethod();
        // Upper-cases only the first letter, so "bank" becomes "Bank"; the method string must be
        // non-empty.
        paymentMethod = String.format("%s%s", paymentMethod.substring(0, 1).toUpperCase(), paymentMethod.substring(1));
        holder.tv_history_method.setText(paymentMethod);
        // Prefixes the amount with the rupee sign and a space, so an amount of 50 shows as the
        // sign followed by 50.
        holder.tv_history_amount.setText(String.format("\u20b9 %s", account.getAmount()));

        // A null message hides the whole hint block; an empty string still shows it with no text.
        if (account.getMessage() != null) {
            holder.history_hint.setVisibility(View.VISIBLE);
            holder.tv_hint.setText(account.getMessage());
        } else {
            holder.history_hint.setVisibility(View.GONE);
        }
        holder.iv_history_status.setText(account.getTitle());
        // Status codes 0 to 4 each pick a background and icon pair. Any other code sets neither
        // image, leaving whatever the recycled holder showed before.
        switch (account.getStatus()) {
            case "0":
                holder.iv_history_bg.setImageResource(R.drawable.ic_panding_bg);
                holder.iv_history_status_icon.setImageResource(R.drawable.ic_panding);
                break;
            case "1":
                holder.iv_history_bg.setImageResource(R.drawable.ic_success_bg);
                holder.iv_history_status_icon.setImageResource(R.drawable.ic_success);
                break;
            case "2":
                holder.iv_history_bg.setImageResource(R.drawable.ic_hold_bg);
                holder.iv_history_status_icon.setImageResource(R.drawable.ic_hold);
                break;
            case "3":
                holder.iv_history_bg.setImageResource(R.drawable.ic_suspecious_bg);
                holder.iv_history_status_icon.setImageResource(R.drawable.ic_suspecious);
                break;
            case "4":
                holder.iv_history_bg.setImageResource(R.drawable.ic_refund_bg);
                holder.iv_history_status_icon.setImageResource(R.drawable.ic_refund);
                break;
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }
}
