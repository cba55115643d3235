/*
 * Adapts a list of Person objects for a ListView, building each row from the platform's two-line
 * item layout with the name on the first line and the number on the second. The list is held by
 * reference, not copied, so changes the caller makes to it show once the adapter is told its data
 * changed.
 */
package com.welrono.dialer.inbound;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrono.dialer.inbound.vo.Person;

import java.util.ArrayList;

/**
 * Shows each person's name over the number.
 */
public class MyListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Person> mDatas;

	public MyListAdapter(Context context, ArrayList<Person> datas) {
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
	}

	public int getCount() {
		return mDatas.size();
	}

	public Object getItem(int position) {
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		// The row id is the position, so ids shift when items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, which works because every row comes from the same
		// simple_list_item_2 layout.
		View view = convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		Person person = mDatas.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(person.name);
		((TextView) view.findViewById(android.R.id.text2)).setText(person.number);
		return view;
	}
}
