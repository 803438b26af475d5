/*
 * Feeds CitySortModel rows to an adapter view, showing each name and putting a letter header above
 * the first row of each letter group. getView decides on the header by asking
 * getPositionForSection for the first index carrying that letter. So the list must already be
 * ordered with equal letters adjacent, or a group split apart gets its header only at its first
 * occurrence. updateListView swaps in a whole new list and refreshes.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.view.CitySortModel;

import java.util.List;

/**
 * 按拼音首字母分组的城市列表
 */
public class SortAdapter extends BaseAdapter {
    private List<CitySortModel> list;
    private Context mContext;

    public SortAdapter(Context context, List<CitySortModel> list) {
        this.mContext = context;
        this.list = list;
    }

    public void updateListView(List<CitySortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when no recycled one is given; a recycled view keeps its old
        // header visibility, so both branches below set it.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sort_city, parent, false);
        }
        TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        CitySortModel model = list.get(position);
        // Example: with sort letters A, A, B, positions 0 and 2 show their letter and position 1
        // hides it. A null letter always hides the header.
        String letter = model.getSortLetters();
        //每组第一个城市显示首字母
        if (letter != null && position == getPositionForSection(letter.charAt(0))) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(letter);
        } else {
            tvLetter.setVisibility(View.GONE);
        }
        tvName.setText(model.getName());
        return convertView;
    }

    /**
     * 首字母第一次出现的位置，没有返回-1
     */
    public int getPositionForSection(int section) {
        // Scans from the start and compares the upper-cased first character with the given char
        // code, so section 'B' matches an entry of "b" or "B". Null letters are skipped. A
        // non-null letter must not be empty, because charAt(0) is read.
        for (int i = 0; i < getCount(); i++) {
            String letter = list.get(i).getSortLetters();
            if (letter != null && letter.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
