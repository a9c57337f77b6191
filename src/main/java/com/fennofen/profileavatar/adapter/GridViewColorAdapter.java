/*
 * Fills a GridView with plain colored cells, one for each color string in the list it is given.
 * The list is held by reference, so its size and order decide the grid. Each cell is a bare View
 * that fills its column and is 120 pixels tall, and it is reused when the grid passes one back.
 */
package com.fennofen.profileavatar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;

public class GridViewColorAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> colorCodes;

    public GridViewColorAdapter(Context context, ArrayList<String> colorCodes) {
        this.context = context;
        this.colorCodes = colorCodes;
    }

    @Override
    public int getCount() {
        return colorCodes.size();
    }

    @Override
    public Object getItem(int position) {
        return colorCodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it only points at the same color while the list keeps its
        // order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View colorView = convertView;
        // A new view is made only when the grid has none to recycle, and a recycled one keeps its
        // layout params, so only the color needs resetting.
        if (colorView == null) {
            colorView = new View(context);
            colorView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 120));
        }
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so each
        // entry must be a valid color such as #FF0000.
        colorView.setBackgroundColor(Color.parseColor(colorCodes.get(position)));
        return colorView;
    }
}
