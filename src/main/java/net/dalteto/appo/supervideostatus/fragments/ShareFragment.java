/*
 * Shows the user's referral code with a banner ad below it and offers two actions: copy the code
 * to the clipboard or send it through the system share chooser. onCreateView binds the views,
 * fills the code from AppPreferences and makes this fragment the listener for both buttons.
 * onClick routes by view id, and both actions read the code back from tv_coupon, not from the
 * preferences.
 */
package net.dalteto.appo.supervideostatus.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.storage.AppPreferences;

public class ShareFragment extends Fragment implements View.OnClickListener{

    @BindView(R.id.tv_coupon)
    TextView tv_coupon;
    @BindView(R.id.btn_copy)
    Button btn_copy;
    @BindView(R.id.btn_share)
    Button btn_share;
    @BindView(R.id.adViewbottom)
    FrameLayout adViewbottom;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sharescreen,container,false);
        unbinder = ButterKnife.bind(this,view);
        // The code is read from AppPreferences once, when the view is built.
        tv_coupon.setText(AppPreferences.getInstance().getReferralCode());

        btn_copy.setOnClickListener(this);
        btn_share.setOnClickListener(this);


        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.g);
        adView.setAdUnitId(AppPreferences.getInstance().getBannerId());
        adView.loadAd(new AdRequest.Builder().build());
        adViewbottom.addView(adView);


        return view;
    }

    private void copyToClipboard(Context context,String text){
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code serves as both the clip's label and its text.
        ClipData clip = ClipData.newPlainText(text,text);
        clipboard.setPrimaryClip(clip);
        // The toast confirms the copy to the user.
        Toast.makeText(context,"Copied to Clipboard",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.btn_copy:
                copyToClipboard(getActivity(),tv_coupon.getText().toString());
                break;

            case R.id.btn_share:
                shareCoupon(getActivity());
                break;
        }
    }

    private void shareCoupon(final Activity activity) {


        // ACTION_SEND with type text/plain offers the message to any app that accepts plain text.
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The message joins the app name, the code shown in tv_coupon and a store link built from
        // this app's package name.
        String shareBody = "Hi Friends !! Your friends come to new app "+ activity.getString(R.string.app_name)+" get lot of recharge. Refer code "+tv_coupon.getText().toString()+" App Link :- https://play.google.com/store/apps/details?id="+activity.getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        // createChooser asks the user to pick a target app each time and titles the list with
        // share_using.
        activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.share_using)));

    }
}
