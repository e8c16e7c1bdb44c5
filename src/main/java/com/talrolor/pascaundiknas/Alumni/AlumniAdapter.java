/*
 * Holds a list of alumni entries and shows each one as a row with the name, a round letter badge
 * and a divider. Tapping a row opens a web view screen at the entry's address. Callers fill the
 * adapter with add and empty it with newCard. add does not refresh the view, so the caller must
 * call notifyDataSetChanged after adding. Each row's child views are looked up once, in
 * ViewHolder.
 */
package com.talrolor.pascaundiknas.Alumni;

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
import com.talrolor.pascaundiknas.library.activity_web_View;

import java.util.ArrayList;
import java.util.List;

public class AlumniAdapter extends RecyclerView.Adapter<AlumniAdapter.ViewHolder> {
    /**
     * Backing list for the rows; newCard swaps in a new empty list instead of clearing this one.
     */
    private List<AlumniList> CardItem = new ArrayList<>();

    public void add(AlumniList alumniList) {
        CardItem.add(alumniList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_alumni, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Leaves zero rows and redraws at once, so results from an earlier search disappear before new
     * ones arrive.
     */
    public void newCard(){
        CardItem = new ArrayList<>();
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // no divider below the last item
        holder.divider.setVisibility(position == getItemCount() - 1 ? View.GONE : View.VISIBLE);

        final AlumniList list = CardItem.get(position);
        holder.tvNama.setText(list.getNama());
        // The badge letter is the first character of the name; a name starting with "S" gives the
        // badge "S".
        String sequence = list.getNama().substring(0, 1);
        ColorGenerator generator = ColorGenerator.MATERIAL;
        // A random Material color is picked on every bind, so a row can change color when it
        // scrolls away and is bound again.
        int color = generator.getRandomColor();
        TextDrawable drawable = TextDrawable.builder().buildRound(sequence, color);
        holder.drawableAlumni.setImageDrawable(drawable);
        // The click uses the context the holder took from its inflated row view at creation time.
        final Context context = holder.context;
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, activity_web_View.class);
                // The extras tell the web view screen that it was opened from the alumni list and
                // which address to load, taken from the entry bound at this position.
                intent.putExtra("FROM", "ALUMNI");
                intent.putExtra("URL",  list.getURL());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return CardItem.size();
    }

    /**
     * Caches the row's child views so binding does not search the layout each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNama;
        public Context context;
        public ImageView drawableAlumni;
        public LinearLayout container;
        public View divider;

        public ViewHolder(View v) {
            super(v);
            context = v.getContext();
            tvNama = v.findViewById(R.id.list_alumni);
            drawableAlumni = v.findViewById(R.id.list_drawable_alumni);
            container = v.findViewById(R.id.item_container);
            divider = v.findViewById(R.id.divider);
        }
    }
}
