package com.ixvalio.live.activity.langauge;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvalio.live.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the caller's list by reference. The caller changes that list in place and then calls
 * notifyDataSetChanged.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> implements View.OnClickListener {

    List<Language> languages = new ArrayList<>();
    private ItemClickListener mClickListener;
    private LayoutInflater mInflater;

    // data is passed into the constructor
    public LanguageAdapter(Context context, List<Language> data) {
        this.mInflater = LayoutInflater.from(context);
        this.languages = data;

    }

    // inflates the row layout from xml when needed
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_select_language, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view it holds
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Language language = languages.get(position);
        holder.myTextView.setText(language.getScriptName());
        // Both branches set the background and text color, because recycled row views keep the
        // previous row's look.
        if (language.isSelected()) {
            holder.itemView.setBackgroundResource(R.drawable.background_on_select);
            holder.myTextView.setTextColor(Color.BLACK);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.img_white_b);
            holder.myTextView.setTextColor(Color.WHITE);
        }
        // The tag carries the bound Language, so the one shared click handler knows which row was
        // tapped.
        holder.itemView.setTag(language);
        holder.itemView.setOnClickListener(this);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView myTextView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.tvLang);
        }


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return languages.size();
    }


    // allows clicks events to be caught
    public void setClickListenerr(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * One listener serves all rows. Clicks are ignored until setClickListenerr has been called.
     */
    @Override
    public void onClick(View view) {
        Language language = (Language) view.getTag();
        if (mClickListener != null)
            mClickListener.onItemClick(language);

    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(Language language);
    }
}
