/*
 * Plain ArrayAdapter of strings; the item layout resource and the list go straight to the
 * superclass.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 热门城市
 */
public class CityAdapter extends ArrayAdapter<String> {

    public CityAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }
}
