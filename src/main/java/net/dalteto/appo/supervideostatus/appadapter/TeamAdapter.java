/*
 * Lists Account entries as team rows, each showing a name and a referral total over a background
 * colour. Rows are inflated from team_row and their views are bound through ButterKnife. Each bind
 * picks one of the first five colour strings at random.
 */
package net.dalteto.appo.supervideostatus.appadapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Random;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.model2.Account;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamHolder> {

    private List<Account> items;
    private String[] colors;

    public TeamAdapter(List<Account> items, String[] colors) {
        this.items = items;
        this.colors = colors;
    }

    @Override
    public TeamHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TeamHolder(
                LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.team_row, parent, false));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TeamHolder holder, int position) {
        final Account account = items.get(position);
        // A new Random picks an index from 0 to 4 on every bind, so colors needs at least five
        // entries, each a string Color.parseColor accepts, such as "#FF5722". A row's colour also
        // changes whenever it is rebound while scrolling.
        int randomColor = new Random().nextInt(5);
        holder.ll_team_bg.setBackgroundColor(Color.parseColor(colors[randomColor]));
        holder.tv_team_name.setText(account.getName());
        // Prefixing an empty string makes the total a String, whatever its type, before it reaches
        // setText.
        holder.tv_team_total.setText("" + account.getTotalReferral());
    }

    class TeamHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_team_name)
        TextView tv_team_name;
        @BindView(R.id.tv_team_total)
        TextView tv_team_total;
        @BindView(R.id.ll_team_bg)
        LinearLayout ll_team_bg;

        TeamHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
