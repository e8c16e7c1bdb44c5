package com.talrolor.pascaundiknas.library;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

import com.gordonwong.materialsheetfab.AnimatedFab;

/**
 * The floating action button of the sheet layouts; MaterialSheetFab shows and hides it as it
 * morphs into its sheet.
 */
public class Fab extends FloatingActionButton implements AnimatedFab {
    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void show() {
        show(0, 0);
    }

    /**
     * The translation is ignored. The button only becomes visible again and does not move.
     */
    @Override
    public void show(float translationX, float translationY) {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE, rather than GONE, keeps the button's space in the layout while the sheet
        // covers it.
        setVisibility(View.INVISIBLE);
    }
}
