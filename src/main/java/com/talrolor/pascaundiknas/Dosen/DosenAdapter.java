/*
 * Backs a vertical RecyclerView list of DosenList entries: the owning fragment appends entries
 * with add and then notifies, and each bound row shows the name, a round letter badge and a
 * divider. Tapping a row opens WebViewGambar with the entry's URL and a FROM extra of DOSEN,
 * started from the row view's context.
 */
package com.talrolor.pascaundiknas.Dosen;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.talrolor.pascaundiknas.R;
import com.talrolor.pascaundiknas.library.WebViewGambar;

import java.util.ArrayList;
import java.util.List;

public class DosenAdapter extends RecyclerView.Adapter<DosenAdapter.ViewHolder> {
    /**
     * Entries in arrival order; an index into this list is the adapter position.
     */
    private List<DosenList> CardItem = new ArrayList<>();

    /**
     * Does not notify the RecyclerView, so the caller must call a notify method afterwards, as the
     * fragment's loadData does.
     */
    public void add(DosenList cardList) {
        CardItem.add(cardList);
    }

    @Override
    public DosenAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_dosen, parent, false);
        return new DosenAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // no divider below the last row; rows are recycled, so the others show it again
        holder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        final DosenList list = CardItem.get(position);
        holder.tvTitle.setText(list.getNamaDosen());

        // The first character of the name becomes the badge text; an empty name makes substring
        // throw StringIndexOutOfBoundsException.
        String s = list.getNamaDosen().substring(0, 1);
        ColorGenerator generator = ColorGenerator.MATERIAL;
        // A color is drawn at random on every bind, so a row can change color when it scrolls off
        // and is bound again.
        int color = generator.getRandomColor();
        TextDrawable drawable = TextDrawable.builder().buildRound(s, color);
        holder.ivDrawable.setImageDrawable(drawable);

        // The listener captures this entry and the holder's context, and a recycled holder gets a
        // new listener on each bind.
        final Context context = holder.context;
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webViewDosen = new Intent(context, WebViewGambar.class);
                webViewDosen.putExtra("FROM", "DOSEN");
                webViewDosen.putExtra("URL", list.getUrl());
                context.startActivity(webViewDosen);
            }
        });
    }


    @Override
    public int getItemCount() {
        return CardItem.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public TextView tvTitle;
        public ImageView ivDrawable;
        public LinearLayout container;
        public View divider;


        public ViewHolder(View v) {
            super(v);
            // Kept so the click handler can start an activity without the adapter holding a
            // context.
            context = v.getContext();
            tvTitle = v.findViewById(R.id.listDosen);
            ivDrawable = v.findViewById(R.id.list_drawable_dosen);
            container = v.findViewById(R.id.item_container);
            divider = v.findViewById(R.id.divider);

        }
    }
}
