/*
 * Shows a list of Account entries as task icons in a RecyclerView. Each row is inflated from
 * task_row and its ImageView is bound through ButterKnife. The row's drawable is then chosen from
 * the entry's status and type. The list is stored as passed in, so its size and contents at bind
 * time decide which rows appear.
 */
package net.dalteto.appo.supervideostatus.appadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.model2.Account;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskHolder> {

    private List<Account> tasks;

    private final String keyPrefix;
    private Context context;

    public TaskAdapter(Context context, String keyPrefix, List<Account> tasks) {
        this.context = context;
        // Stores the prefix with an underscore appended, so "daily" becomes "daily_".
        this.keyPrefix = String.format("%s_", keyPrefix);
        this.tasks = tasks;
    }


    @Override
    public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while passing parent
        // still lets the layout's parameters apply.
        return new TaskHolder(
                LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.task_row, parent, false));
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }

    @Override
    public void onBindViewHolder(TaskHolder holder, int position) {
        final Account task = tasks.get(position);
        // Status "0" picks the first set of icons and any other status picks the second switch;
        // getStatus must not return null, or equals throws.
        if (task.getStatus().equals("0")) {
            switch (task.getType()) {
                case "view":
                    holder.task_view.setImageResource(R.drawable.task_view);
                    break;
                case "click":
                    holder.task_view.setImageResource(R.drawable.task_click);
                    break;
                case "install":
                    holder.task_view.setImageResource(R.drawable.task_install);
                    break;
                case "video":
                    holder.task_view.setImageResource(R.drawable.task_video);
                    break;
                default:
                    holder.task_view.setImageResource(R.drawable.task_view);
                    break;
            }
        } else {
            switch (task.getType()) {
                case "view":
                    // In this branch only "view" and unknown types change to task_complete, while
                    // click, install and video keep the same icons as when status is "0".
                    holder.task_view.setImageResource(R.drawable.task_complete);
                    break;
                case "click":
                    holder.task_view.setImageResource(R.drawable.task_click);
                    break;
                case "install":
                    holder.task_view.setImageResource(R.drawable.task_install);
                    break;
                case "video":
                    holder.task_view.setImageResource(R.drawable.task_video);
                    break;
                default:
                    holder.task_view.setImageResource(R.drawable.task_complete);
                    break;
            }
        }
    }

    class TaskHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.task_view)
        ImageView task_view;

        public TaskHolder(View itemView) {
            super(itemView);
            // Binding in the constructor fills task_view once per inflated row, so
            // onBindViewHolder only has to change its image.
            ButterKnife.bind(this, itemView);
        }
    }
}
