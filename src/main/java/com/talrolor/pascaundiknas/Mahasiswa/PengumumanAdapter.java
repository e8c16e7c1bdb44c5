/*
 * RecyclerView adapter that shows announcement rows and a trailing spinner row, and asks for more
 * data when the list is scrolled to its end. Null entries in the list stand for the spinner row,
 * and getItemViewType maps them to VIEW_PROG. The scroll listener installed by the constructor
 * calls onLoadMoreListener once and then blocks further calls until setLoaded. The caller adds and
 * removes the placeholder with add(null) and removeLast and must send notify calls itself, because
 * neither method does.
 */
package com.talrolor.pascaundiknas.Mahasiswa;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.talrolor.pascaundiknas.R;
import com.talrolor.pascaundiknas.library.activity_web_View;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for RecyclerView
 */

public class PengumumanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for the rows; it may hold null entries, which act as spinner placeholders.
     */
    List<PengumumanList> CardItem = new ArrayList<>();
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    /**
     * Load-more fires once the last visible position is within this many rows of the item count.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * The scroll listener is attached only if the LinearLayoutManager is set before this
     * constructor runs; otherwise load-more never fires.
     */
    public PengumumanAdapter(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // With 10 items and last visible position 9, 10 <= 9 + 1 holds, so
                            // loading starts once the final row appears.
                            if (!loading
                                    && totalItemCount <= (lastVisibleItem + visibleThreshold)) {

                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                // Set even when no listener is registered, and it stays true until
                                // setLoaded is called.
                                loading = true;
                            }
                        }
                    });
        }
    }


    /**
     * The ViewHolder class that holds the View For the RecyclerView Row Item
     */
    public static class ViewItem extends RecyclerView.ViewHolder {
        // View
        public TextView pengumuman;
        public ImageView drawableTitle;
        public LinearLayout container;
        public View divider;
        public Context context;

        public ViewItem(View v) {
            super(v);
            this.context = v.getContext();
            this.pengumuman = v.findViewById(R.id.list_pengumuman);
            this.drawableTitle = v.findViewById(R.id.list_drawable_pengumuman);
            this.container = v.findViewById(R.id.item_container);
            this.divider = v.findViewById(R.id.divider);
        }

    }

    public static class ViewProgress extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ViewProgress(View v) {
            super(v);
            this.progressBar = v.findViewById(R.id.progressBar);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;
        // viewType comes from getItemViewType, so only non-null entries are bound as ViewItem
        // rows.
        if (viewType == VIEW_ITEM) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.holder_pengumuman, parent, false);

            vh = new ViewItem(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_progress, parent, false);

            vh = new ViewProgress(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ViewItem) {

            // hide the divider below the last row
            if (position == getItemCount() - 1) {
                ((ViewItem) viewHolder).divider.setVisibility(View.INVISIBLE);
            } else {
                ((ViewItem) viewHolder).divider.setVisibility(View.VISIBLE);
            }

            final PengumumanList list = CardItem.get(position);

            ((ViewItem) viewHolder).pengumuman.setText(list.getJudulPengumuman());
            // Requires a non-empty title, since substring(0, 1) throws on an empty string.
            String firstLetter = list.getJudulPengumuman().substring(0, 1);
            ColorGenerator generator = ColorGenerator.MATERIAL;
            // A new random color is picked on each bind, so a row's badge color can change when it
            // is rebound.
            int color = generator.getRandomColor();
            TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter, color);
            ((ViewItem) viewHolder).drawableTitle.setImageDrawable(drawable);

            final Context context = ((ViewItem) viewHolder).context;
            ((ViewItem) viewHolder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the web view screen with the row's announcement URL and a FROM tag.
                    Intent i = new Intent(context, activity_web_View.class);
                    i.putExtra("FROM", "PENGUMUMAN");
                    i.putExtra("URL", list.getURL());

                    context.startActivity(i);
                }
            });

        } else {
            ((ViewProgress) viewHolder).progressBar.setIndeterminate(true);
        }


    }

    @Override
    public int getItemCount() {
        return CardItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries get the spinner layout and non-null entries get the announcement row
        // layout.
        return CardItem.get(position) == null ? VIEW_PROG : VIEW_ITEM;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setLoaded() {
        loading = false;
    }

    // FOR ADDING / REMOVING LIST ITEMS
    public void add(PengumumanList cardItem) {
        this.CardItem.add(cardItem);
    }

    public void removeLast() {
        // Throws IndexOutOfBoundsException on an empty list, so call it only after a placeholder
        // has been added.
        CardItem.remove(CardItem.size() - 1);
    }

}
