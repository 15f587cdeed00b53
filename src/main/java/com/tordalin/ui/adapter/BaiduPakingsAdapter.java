/*
 * List adapter that shows ParkInfo entries, each row with distance, name and address. A row is
 * inflated and its views cached in a BaiduViewHolder tag only when convertView is null; otherwise
 * the tag from the recycled row is reused. setParkInfos swaps the backing list but does not call
 * notifyDataSetChanged, so the caller has to.
 */
package com.tordalin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalin.R;
import com.tordalin.model.ParkInfo;

import java.util.List;

public class BaiduPakingsAdapter extends BaseAdapter {

	private Context context;
	private List parkInfos;
	
	
	public BaiduPakingsAdapter(Context context,List parkInfos){
		this.context=context;
		this.parkInfos = parkInfos;
	}

	public final List getParkInfos() {
		return parkInfos;
	}

	public final void setParkInfos(List parkInfos) {
		this.parkInfos = parkInfos;
	}



	@Override
	public int getCount() {
		return parkInfos.size();
	}

	/**
	 * Returns the index itself, not the ParkInfo; the entry is read with
	 * getParkInfos().get(position).
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaiduViewHolder viewHolder;
		// The holder is created once per inflated row, so findViewById runs only for new rows.
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.baidu_parkings_adapter_view, null);
			viewHolder = new BaiduViewHolder(this);
			viewHolder.icon=(ImageView)convertView.findViewById(R.id.baiduadapter_icon);
			viewHolder.distanceView=(TextView)convertView.findViewById(R.id.baiduparkings_distance);
			viewHolder.nameView=(TextView)convertView.findViewById(R.id.baidu_park_name);
			viewHolder.addressView=(TextView)convertView.findViewById(R.id.baidu_park_address);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(BaiduViewHolder)convertView.getTag();
		}
		
		// Dividing by 1000f gives kilometres as float text, e.g. 850 becomes "0.85", which the
		// next step cuts to "0.8 km".
		String mile = String.valueOf(((ParkInfo)parkInfos.get(position)).getMylocationMiles()/1000f);
		// This keeps one digit after the point: "1.234" shows as "1.2 km", "12.345" as "12.3 km".
		viewHolder.distanceView.setText(mile.subSequence(0, mile.indexOf('.') + 2)+" km");
		viewHolder.nameView.setText(((ParkInfo)parkInfos.get(position)).getName());
		viewHolder.addressView.setText(((ParkInfo)parkInfos.get(position)).getAddress());
		
		return convertView;
	}

	
	
	
	
}
