/*
 * List adapter that shows ParkInfo entries with a busy icon, price, distance and name. A row is
 * inflated and its views cached in a WebViewHolder tag only when convertView is null; otherwise
 * the recycled row's tag is reused. Because rows are recycled, every field, including the busy
 * image, is set on each call so no value from an earlier row remains. setParkInfos replaces the
 * list without calling notifyDataSetChanged.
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

public class WebParkingsAdapter  extends BaseAdapter {
	private Context context;
	private List parkInfos;
	

	public WebParkingsAdapter(Context context, List parkInfos) {
		this.context = context;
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
	 * Returns the index itself, not the ParkInfo.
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
	
			WebViewHolder viewHolder ;
			if (convertView == null) {
				convertView = View.inflate(context,R.layout.web_parkings_adapter_view, null);
				viewHolder= new WebViewHolder(this);
				viewHolder.busyView=(ImageView)convertView.findViewById(R.id.web_parking_busy);
				viewHolder.priceView=(TextView)convertView.findViewById(R.id.web_parking_price);
				viewHolder.distanceView=(TextView)convertView.findViewById(R.id.web_parking_distance);
				viewHolder.nameView=(TextView)convertView.findViewById(R.id.web_parkings_name);
				
				convertView.setTag(viewHolder);
			}else {
				viewHolder =(WebViewHolder)convertView.getTag();
			}
			
			// Busy levels 1 to 4 pick busy1 to busy4; any other value clears the image.
			switch (((ParkInfo)parkInfos.get(position)).getBusy()) {
			case 1:
				viewHolder.busyView.setImageResource(R.drawable.busy1);
				break;
			case 2:
				viewHolder.busyView.setImageResource(R.drawable.busy2);
				break;
			case 3:
				viewHolder.busyView.setImageResource(R.drawable.busy3);
				break;
			case 4:
				viewHolder.busyView.setImageResource(R.drawable.busy4);
				break;
			default:
				viewHolder.busyView.setImageDrawable(null);
				break;
			}
			// Kilometres are cut after one decimal digit, not rounded: 1299 becomes "1.299" and
			// shows as "1.2 km".
			String mile = String.valueOf(((ParkInfo)parkInfos.get(position)).getMylocationMiles()/1000f);
			viewHolder.distanceView.setText(mile.substring(0,mile.indexOf('.') + 2)+" km");
			// The price is shown followed by the literal suffix "Y/H".
			viewHolder.priceView.setText(((ParkInfo)parkInfos.get(position)).getPrice()+"Y/H");
			viewHolder.nameView.setText(((ParkInfo)parkInfos.get(position)).getName());
			return convertView;
	
	
	  }

		}
