/*
 * Shows a menu of seven cards and, on a tap, replaces the current screen with the fragment that
 * card leads to. onCreateView inflates the layout, has ButterKnife fill the card fields and makes
 * this fragment the one click listener for all seven cards. onClick then picks the target by the
 * id of the tapped view. onDestroyView releases the bindings that onCreateView made.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.storage.AppUtils;

/*
 * A class, HomeFragment is a fragment that shows the home screen menu cards.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.ll_play)
    CardView ll_play;
    @BindView(R.id.ll_rewards)
    CardView ll_rewards;
    @BindView(R.id.ll_request)
    CardView ll_request;
    @BindView(R.id.ll_history) CardView ll_history;
    @BindView(R.id.ll_mate) CardView ll_mate;
    @BindView(R.id.ll_notification) CardView ll_notification;
    @BindView(R.id.ll_share)
    CardView ll_share;
    /**
     * Handle returned by ButterKnife.bind in onCreateView and used once, in onDestroyView.
     */
    Unbinder unbinder;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_activity, container, false);
        // Binding must come before the setOnClickListener calls, because the card fields are null
        // until it runs.
        unbinder = ButterKnife.bind(this,view);
        ll_play.setOnClickListener(this);
        ll_rewards.setOnClickListener(this);
        ll_request.setOnClickListener(this);
        ll_history.setOnClickListener(this);
        ll_mate.setOnClickListener(this);
        ll_notification.setOnClickListener(this);
        ll_share.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets every card field back to null, so no code may use the cards after this
        // point.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Each case builds a new fragment and passes it to AppUtils.replaceFragment with true. An
        // id that matches no case does nothing.
        switch (v.getId()){
            case R.id.ll_history:
                AppUtils.replaceFragment(getActivity(),new HistoryFragment(),true);
                break;
            case R.id.ll_mate:
                AppUtils.replaceFragment(getActivity(),new TeamFragment(),true);
                break;
            case R.id.ll_notification:
                AppUtils.replaceFragment(getActivity(),new HelpFragment(),true);
                break;
            case R.id.ll_play:
                AppUtils.replaceFragment(getActivity(),new JobFragment(),true);
                break;
            case R.id.ll_request:
                AppUtils.replaceFragment(getActivity(),new PaymentFragment(),true);
                break;
            case R.id.ll_rewards:
                AppUtils.replaceFragment(getActivity(),new BalanceFragment(),true);
                break;
            case R.id.ll_share:
                AppUtils.replaceFragment(getActivity(),new ShareFragment(),true);
                break;

        }

    }
}
