package com.tordalin.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalin.model.Position;

import java.util.ArrayList;
import java.util.List;

/**
 * List rows for the places found by a search: the place's name and its area. The adapter keeps
 * its own copy of the rows, so later changes to the given list show only once set again.
 */
public class PositionsAdapter extends BaseAdapter {

	private List<Position> positions;
	private Context context;
	private LayoutInflater inflater;

	public PositionsAdapter(List<Position> positions, Context context, LayoutInflater inflater) {
		this.positions = new ArrayList<Position>(positions);
		this.context = context;
		this.inflater = inflater;
	}

	public final List<Position> getPositions() {
		return positions;
	}

	public final void setPositions(List<Position> positions) {
		this.positions = new ArrayList<Position>(positions);
	}

	@Override
	public int getCount() {
		return positions.size();
	}

	@Override
	public Object getItem(int position) {
		return positions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(positions.get(position).getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(positions.get(position).getAreaName());
		return convertView;
	}
}
