/*
 * Binds one Language to a row of picture, name and checkbox. bind sets the checkbox from the
 * language's flag. It then installs one toggle handler on both the row and the checkbox, so a tap
 * on either flips the flag, syncs the box and calls the listener with the changed language.
 */
package net.dalteto.appo.supervideostatus.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.model.Language;

/**
 * A language row: a tap flips the language's selected flag and tells the listener.
 */
public class LanguageViewHolder extends RecyclerView.ViewHolder {

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(Language language);
    }

    private final ImageView image;
    private final TextView name;
    private final CheckBox checkBox;

    public LanguageViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.image_view_language);
        name = itemView.findViewById(R.id.text_view_language);
        checkBox = itemView.findViewById(R.id.check_box_language);
    }

    void bind(final Language language, final OnLanguageSelectedListener listener) {
        Picasso.with(itemView.getContext()).load(language.getImage()).into(image);
        name.setText(language.getLanguage());
        checkBox.setChecked(language.isSelected());
        // A fresh handler on each bind captures the current language, so a recycled holder toggles
        // the language it now shows.
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped before the listener runs, so the listener sees the new
                // state.
                language.setSelected(!language.isSelected());
                // A CheckBox toggles itself on its own click before this runs; setting it from the
                // flag keeps box and flag agreeing for taps on either view.
                checkBox.setChecked(language.isSelected());
                // The listener is called without a null check, so it must be given.
                listener.onLanguageSelected(language);
            }
        };
        itemView.setOnClickListener(toggle);
        checkBox.setOnClickListener(toggle);
    }
}
