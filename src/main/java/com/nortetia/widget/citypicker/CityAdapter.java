/*
 * List adapter that keeps cities in the order setData receives them. setData copies the elements
 * into its own list, so later changes to the caller's list show only after another setData.
 * letterOf derives each row's section letter. getView uses it to show a header only where the
 * letter changes, and getPosition uses it to find where a letter's section starts, for side-bar
 * jumps.
 */
package com.nortetia.widget.citypicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortetia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按拼音排好的城市列表；每个首字母的第一行上方显示该字母，点一行回调 onSelected(名称, id)。
 */
public class CityAdapter extends BaseAdapter {

    public interface OnSelectedListener {
        void onSelected(String city, int code);
    }

    private final LayoutInflater inflater;
    private final OnSelectedListener listener;
    private final List<CityBean> data = new ArrayList<CityBean>();

    public CityAdapter(Context context, OnSelectedListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    public void setData(List<CityBean> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    /** 第一个以 letter 开头（按拼音）的位置，没有则 -1。 */
    public int getPosition(String letter) {
        // Linear scan from the top, so the first matching row wins. equalsIgnoreCase lets "b" find
        // rows headed "B".
        for (int i = 0; i < data.size(); i++) {
            if (letterOf(data.get(i)).equalsIgnoreCase(letter)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rows whose pinyin is null, empty or starts with a non-letter fall under "#". Others get
     * their first letter upper-cased, e.g. "beijing" gives "B".
     */
    private static String letterOf(CityBean bean) {
        String pinyin = bean.getPinyin();
        if (pinyin == null || pinyin.length() == 0 || !Character.isLetter(pinyin.charAt(0))) {
            return "#";
        }
        return pinyin.substring(0, 1).toUpperCase();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public CityBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_picker, parent, false);
        }
        final CityBean bean = data.get(position);
        String letter = letterOf(bean);
        TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_city_letter);
        tvLetter.setText(letter);
        // The header shows on row 0 and wherever the letter differs from the row above. Both
        // visibilities are set explicitly because a recycled view may still carry the other one.
        tvLetter.setVisibility(position == 0 || !letter.equals(letterOf(data.get(position - 1))) ? View.VISIBLE : View.GONE);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_city_name);
        tvName.setText(bean.getName());
        // A new listener is set on every bind, so a recycled row reports the bean it currently
        // shows, not the one it was inflated for.
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelected(bean.getName(), bean.getId());
            }
        });
        return convertView;
    }
}
