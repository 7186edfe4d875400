/*
 * Shows a list of duration choices as checkable rows, one per ItemDuration, reading each item's
 * name and check flag. The adapter keeps the caller's list itself rather than a copy, so changes
 * made to that list by other code appear at the next redraw. getView reuses recycled rows through
 * a ViewHolder stored in the row's tag.
 */
package com.video.love;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.video.love.lib.ItemDuration;

import java.util.ArrayList;

public class AdpaterDuration extends BaseAdapter {

    private Context mContext;
    /**
     * Not read or written anywhere in this adapter.
     */
    boolean change;
    private final ArrayList<ItemDuration> items;
    /**
     * Shared across calls; getView overwrites it on every call, so it only refers to the row
     * currently being bound.
     */
    ViewHolder holder;
    private LayoutInflater mInflater;
    AssetManager manager;

    public AdpaterDuration(Context c, ArrayList<ItemDuration> v) {
        mContext = c;
        items = v;
        manager = mContext.getAssets();
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        holder = null;

        // A null convertView means there is no recycled row, so a new row is inflated and its
        // holder is cached in the tag; otherwise the cached holder is reused.
        if (convertView == null) {

            View tempView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_duration, parent, false);
            holder = new ViewHolder();
            holder.text = (CheckedTextView) tempView.findViewById(R.id.text1);
            tempView.setTag(holder);
            convertView = tempView;

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(items.get(position).getName());
        holder.text.setChecked(items.get(position).getCheck());
        // Both branches set a colour because a recycled row keeps the background of the item it
        // showed before.
        if (items.get(position).getCheck()) {
            holder.text.setBackgroundColor(Color.parseColor("#acefe0"));
        } else {
            holder.text.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }


    protected class ViewHolder {

        public CheckedTextView text;


    }
}
