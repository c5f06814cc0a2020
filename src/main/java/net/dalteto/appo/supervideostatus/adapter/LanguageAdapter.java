/*
 * Shows a list of Language objects as RecyclerView rows, each bound through LanguageViewHolder
 * with the same listener. The choice lives in each Language's selected flag, which the holder
 * flips on a tap. getSelectedLanguages scans the list for set flags. refresh rebinds every row
 * after the owner changes flags itself.
 */
package net.dalteto.appo.supervideostatus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.dalteto.appo.supervideostatus.R;
import net.dalteto.appo.supervideostatus.model.Language;

/**
 * The languages as selectable rows; the selection is the languages' own selected flags.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageViewHolder> {
    private final Context context;
    /**
     * Held by reference and changed through setSelected by the rows, so the caller's list carries
     * the choice.
     */
    private final List<Language> languages;
    private final LanguageViewHolder.OnLanguageSelectedListener listener;

    /** multiple: several languages may be chosen (the one use passes true). */
    public LanguageAdapter(Context context, List<Language> languages, boolean multiple,
                           LanguageViewHolder.OnLanguageSelectedListener listener) {
        this.context = context;
        this.languages = languages;
        this.listener = listener;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_language, parent, false));
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        holder.bind(languages.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public List<Language> getSelectedLanguages() {
        // A new list in the original order. It is empty when nothing is selected, never null.
        List<Language> selected = new ArrayList<>();
        for (Language language : languages) {
            if (language.isSelected()) selected.add(language);
        }
        return selected;
    }

    /**
     * Needed after flags change other than through a tap; otherwise the checkboxes keep showing
     * the old state.
     */
    public void refresh() {
        notifyDataSetChanged();
    }
}
