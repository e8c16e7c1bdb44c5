/*
 * Shows a flat list of two-string rows in a RecyclerView and styles each row by its position.
 * Positions 0 and 1 are black with a 1:2 width split and a start-aligned second text. Position 2
 * is black with a 3:1 split and a centered second text. From position 3 on, rows use a 3:1 split
 * with colors alternating by parity. add only appends, so callers must notify after adding;
 * newCard swaps in an empty list and notifies at once.
 */
package com.talrolor.pascaundiknas.Mahasiswa;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.pascaundiknas.R;

import java.util.ArrayList;
import java.util.List;

public class CekNilaiAdapter extends RecyclerView.Adapter<CekNilaiAdapter.ViewHolder> {


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvMatakuliah;
        public TextView tvNilai;


        public ViewHolder(View v) {
            super(v);
            tvMatakuliah = v.findViewById(R.id.list_matakuliah);
            tvNilai = v.findViewById(R.id.list_nilai);
        }
    }

	/**
	 * Backing list; rows appear in insertion order.
	 */
	private List<CekNilaiList> CardItem = new ArrayList<CekNilaiList>();

    /**
     * Does not notify the RecyclerView; the caller must call notifyDataSetChanged after a batch of
     * adds.
     */
    public void add(CekNilaiList s) {
        CardItem.add(s);
    }

    /**
     * Replaces the list instead of clearing it, then refreshes so old rows disappear at once.
     */
    public void newCard(){
        CardItem = new ArrayList<CekNilaiList>();
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_ceknilai, parent, false);
        return new ViewHolder(v);
    }

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {

		String matakuliah = CardItem.get(position).getMatakuliah();
		String nilai = CardItem.get(position).getNilai();

		holder.tvMatakuliah.setText(matakuliah);
		holder.tvNilai.setText(nilai);

        // Holders are recycled across positions, so every branch resets color, weights and gravity
        // rather than relying on layout defaults.
        if (position < 2){
            holder.tvMatakuliah.setTextColor(Color.parseColor("#000000"));
            holder.tvNilai.setTextColor(Color.parseColor("#000000"));
            // A width of 0 with weights lets the LinearLayout split the row: here the first text
            // gets one third and the second gets two thirds.
            holder.tvMatakuliah.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            holder.tvNilai.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            holder.tvNilai.setGravity(Gravity.START);
            holder.tvNilai.requestLayout();
            holder.tvMatakuliah.requestLayout();
        }else if (position == 2){
            holder.tvMatakuliah.setTextColor(Color.parseColor("#000000"));
            holder.tvNilai.setTextColor(Color.parseColor("#000000"));
            holder.tvMatakuliah.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
            holder.tvNilai.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            holder.tvNilai.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.tvNilai.requestLayout();
            holder.tvMatakuliah.requestLayout();
        }else {
            // For example, position 3 is grey, 4 is green and 5 is grey.
            if(position % 2 == 0){
                holder.tvMatakuliah.setTextColor(Color.parseColor("#689F38"));
                holder.tvNilai.setTextColor(Color.parseColor("#689F38"));
            }else{
                holder.tvMatakuliah.setTextColor(Color.parseColor("#666666"));
                holder.tvNilai.setTextColor(Color.parseColor("#666666"));
            }
            holder.tvMatakuliah.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
            holder.tvNilai.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            holder.tvNilai.setGravity(Gravity.CENTER_HORIZONTAL);
            holder.tvMatakuliah.requestLayout();
        }

	}

	@Override
	public int getItemCount() {
		return CardItem.size();
	}


}
