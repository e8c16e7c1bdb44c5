/*
 * Lists study programs. Each row shows a title, an accreditation text and an image, which is
 * stored as a Base64 string and decoded into a Bitmap on every bind. Items are added only through
 * add, and nothing here notifies RecyclerView, so the caller must call notifyDataSetChanged
 * afterwards. Tapping a row opens WebViewGambar with FROM set to PRODI, plus the program's title
 * and URL.
 */
package com.talrolor.pascaundiknas.Home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.pascaundiknas.R;
import com.talrolor.pascaundiknas.library.WebViewGambar;

import java.util.ArrayList;
import java.util.List;

public class ProdiAdapter extends RecyclerView.Adapter<ProdiAdapter.ViewHolder> {
    List<ProdiList> cardItem=new ArrayList<>();

    public void add(ProdiList prodiList){
        cardItem.add(prodiList);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_prodi,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // GONE, unlike INVISIBLE, also removes the divider's space under the last row; the else
        // branch resets recycled holders.
        if(position==getItemCount()-1){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
        final ProdiList pl=cardItem.get(position);
        holder.prodiTitle.setText(pl.getProdiTitle());
        holder.prodiAkreditasi.setText(pl.getProdiAkreditasi());
        // Decoding runs on the UI thread at each bind, so rows that scroll back into view are
        // decoded again.
        holder.imageProdi.setImageBitmap(decodeBase64(pl.getProdiimage()));
        final Context context=holder.context;
        holder.item_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FROM is PRODI here and BERITA in InfoAdapter; only this caller also sends TITLE.
                Intent intent = new Intent(context, WebViewGambar.class);
                intent.putExtra("FROM","PRODI");
                intent.putExtra("TITLE",pl.getProdiTitle());
                intent.putExtra("URL",pl.getProdiUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cardItem.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public Context context;
        public ImageView imageProdi;
        public TextView prodiTitle, prodiAkreditasi;
        public RelativeLayout item_container;
        public View divider;
        public ViewHolder(View v){
            super(v);
            context=v.getContext();
            imageProdi=v.findViewById(R.id.ProdiDrawable);
            prodiTitle=v.findViewById(R.id.prodiTitle);
            prodiAkreditasi=v.findViewById(R.id.prodiAkreditasi);
            item_container=v.findViewById(R.id.holder_prodi);
            divider=v.findViewById(R.id.divider);
        }
    }

    /**
     * BitmapFactory returns null for bytes it cannot decode, and the ImageView is then left
     * empty.
     */
    public static Bitmap decodeBase64(String input)
    {
        // Base64.DEFAULT matches the flag ProdiFragment uses when encoding the images; malformed
        // Base64 makes decode throw IllegalArgumentException.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }
}
