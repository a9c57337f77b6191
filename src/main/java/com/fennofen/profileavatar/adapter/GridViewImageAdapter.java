/*
 * Fills a GridView with thumbnails, one for each URL string in the given list. Each image is
 * loaded asynchronously through Picasso into an ImageView that fills its column, is 120 pixels
 * tall and is reused when the grid hands it back.
 */
package com.fennofen.profileavatar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridViewImageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> thumbUrls;

    public GridViewImageAdapter(Context context, ArrayList<String> thumbUrls) {
        this.context = context;
        this.thumbUrls = thumbUrls;
    }

    @Override
    public int getCount() {
        return thumbUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because this adapter only ever gives the grid ImageViews, so any recycled
        // view is one.
        ImageView thumbView = (ImageView) convertView;
        if (thumbView == null) {
            thumbView = new ImageView(context);
            thumbView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, 120));
        }
        // Picasso also runs for recycled views, and a new load into a target cancels that target's
        // pending request, so a scrolled cell does not end up showing an earlier row's image.
        Picasso.with(context).load(thumbUrls.get(position)).into(thumbView);
        return thumbView;
    }
}
