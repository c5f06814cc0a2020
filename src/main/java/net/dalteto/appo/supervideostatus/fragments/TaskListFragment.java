/*
 * Shows task categories in a two-column grid. When the category adapter reports any response, it
 * passes a new JobFragment to AppUtils.replaceFragment. On each view creation the "view" argument
 * is copied into a shared static.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.appadapter.CategoryAdapter;
import net.dalteto.appo.supervideostatus.storage.AppUtils;
import net.dalteto.appo.supervideostatus.storage.ResponseListener;

public class TaskListFragment extends Fragment {
    /**
     * Static, so the values are shared by every instance and outlive the fragment; onResume sets
     * pendingTasks to zero each time the fragment resumes.
     */
    public static int viewType, pendingTasks;
    @BindView(R.id.rl_listCategory)
    RecyclerView rl_listCategory;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_lists, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Requires arguments to have been set; getArguments() returns null otherwise and this line
        // throws.
        viewType = getArguments().getInt("view");
        rl_listCategory.setHasFixedSize(true);

        //use grid layout.
        rl_listCategory.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // a tap on any category opens the tasks
        rl_listCategory.setAdapter(new CategoryAdapter(getActivity(), "task_category_", 5, new ResponseListener() {
            @Override
            public void onResponse(Object result, Object error) {
                // The result and error values are ignored; any callback opens the job screen.
                AppUtils.replaceFragment(getActivity(), new JobFragment(), true);
            }
        }));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("FRAGMENT", "onResume: ");
        getArguments().getInt("tasks");
        TaskListFragment.pendingTasks = 0;

    }


}
