/*
 * Feeds a RecyclerView a growing list of entries, each showing a title and a date, and supports
 * endless scrolling. Tapping an entry opens WebViewGambar with the entry's URL. A scroll listener
 * calls the OnLoadMoreListener when the last visible row comes within visibleThreshold of the end,
 * then fires nothing more until setLoaded is called. A null entry in the list is drawn as a
 * spinning progress row, so add(null) and removeLast can show and hide a loading indicator.
 */
package com.talrolor.pascaundiknas.Home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolor.pascaundiknas.R;
import com.talrolor.pascaundiknas.library.WebViewGambar;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Positions here map one-to-one to adapter positions, and null elements are allowed: each one
     * becomes a progress row.
     */
    List<InfoList> CardItem = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;

    /**
     * With 1, loading starts once the last row is visible: for 10 items with last visible index 9,
     * the check is 10 <= 9 + 1, which is true; at index 8 it is 10 <= 9, which is false.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment onLoadMore is triggered until setLoaded runs; while it is true, further
     * scrolling requests nothing.
     */
    private boolean loading;
    public static class ViewItem extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvDate;
        public LinearLayout container;
        public View divider;
        public Context context;
        public ViewItem(View v) {
            super(v);
            context = v.getContext();
            tvTitle = v.findViewById(R.id.item_title);
            tvDate = v.findViewById(R.id.item_date);
            container = v.findViewById(R.id.item_container);
            divider = v.findViewById(R.id.divider);
        }
    }

    public static class ViewProgress extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ViewProgress(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    /**
     * The layout manager must already be set on recyclerView and must be a LinearLayoutManager;
     * otherwise no scroll listener is added and onLoadMore is never requested.
     */
    public InfoAdapter(RecyclerView recyclerView) {

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so load-more stays blocked
                        // until setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_infopasca, parent, false);
            vh = new ViewItem(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_progress, parent, false);
            vh = new ViewProgress(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewItem){
            // Rows are recycled, so the divider is reset both ways; only the final position hides
            // it, and INVISIBLE keeps its space.
            if(position==getItemCount()-1){
                ((ViewItem)holder).divider.setVisibility(View.INVISIBLE);
            }else{
                ((ViewItem)holder).divider.setVisibility(View.VISIBLE);
            }
            final InfoList list = CardItem.get(position);
            ((ViewItem) holder).tvTitle.setText(list.getJudul());
            ((ViewItem) holder).tvDate.setText(list.getTanggal());
           final Context context=((ViewItem) holder).context;
            ((ViewItem) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebViewGambar.class);
                    intent.putExtra("FROM","BERITA");
                    intent.putExtra("URL",list.getURL());
                    context.startActivity(intent);
                }
            });
        }else{
            ((ViewProgress) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return CardItem.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Chooses the holder type that onCreateViewHolder inflates; any type other than VIEW_ITEM
        // falls through to the progress layout.
        return CardItem.get(position) != null ? VIEW_ITEM : VIEW_PROG;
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
    /**
     * Neither add nor removeLast notifies RecyclerView, so a notify call is needed after them for
     * the rows to update.
     */
    public void add(InfoList infoList) {
        CardItem.add(infoList);
    }
    /**
     * On an empty list this removes index -1 and throws IndexOutOfBoundsException.
     */
    public void removeLast(){
        CardItem.remove(CardItem.size()-1);
    }
}
