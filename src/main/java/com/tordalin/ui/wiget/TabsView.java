/*
 * Horizontal tab bar built from a list of ParkingViewHolder items: initTabs inflates one child per
 * item, gives it a weighted layout and an id offset from idBase, and stores the inflated views
 * back into the holder. A click turns the id into an index, updateTabs restyles the new and
 * previous tabs, and the listener gets both indexes. initTabs must run before selectFirst or any
 * click.
 */
package com.tordalin.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalin.R;
import com.tordalin.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签页控件
 */

public class TabsView extends LinearLayout implements View.OnClickListener{
	
	private static String TAG="TabsView";
	private Context context;
	
	private List tabs;
	
	private List paramList =new ArrayList();
	
	private LinearLayout tabView;
	
	private LinearLayout.LayoutParams firstParams;
	private LinearLayout.LayoutParams secondParams;
	private LinearLayout.LayoutParams thirdParams;
	private LinearLayout.LayoutParams fourthParams;
	
	private TextView titleView;
	
	private ImageView iconView;
	private ImageView arrowView;

	/**
	 * Ids are idBase+i, so child 2 gets id 3002 and onClick recovers index 2 by subtraction.
	 */
	private static int idBase=3000;
	
	/**
	 * -1 means nothing selected yet; after the first selection both equal that index, and later
	 * switches leave preIndex on the tab selected before.
	 */
	private int preIndex=-1;
	private int currentIndex=-1;
	
	private ItemSelectListener listener;
	
	

	public TabsView(Context context) {
		super(context);
		this.context=context;
		initLayoutParams();
		
	}

	public TabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initLayoutParams();
	}
	
	
	/**
	 * 更新所有的标签页、当前选中Tab前景色、选中标志位、Tab图标状态。
	 * @param index
	 */
	
	private void updateTabs(int index){
		
		Log.d(TAG,"into  updateTabs!");
		
		// First selection: both indexes become index, so the listener then receives the same value
		// for selected and previous.
		if(preIndex==-1){	// preIndex==-1
			ParkingViewHolder holder=(ParkingViewHolder)tabs.get(index);
			holder.getTitleView().setTextColor(context.getResources().getColor(R.color.white));
			holder.getFlagView().setVisibility(VISIBLE);
			holder.getIconView().setImageResource(R.drawable.arrow_down);
			
			currentIndex=index;
			preIndex=currentIndex;
			
			
			Log.d(TAG,"preIndex==-1  :currentIndex ="+currentIndex+"preIndex  ="+preIndex);
			
		}else{
			//当每次重复点击同一个标签页 但不切换Item
			if(currentIndex==index){
				// Re-clicking the selected tab keeps both indexes and re-applies the highlight
				// without touching the icon.
				ParkingViewHolder holder=(ParkingViewHolder)tabs.get(currentIndex);
				holder.getTitleView().setTextColor(context.getResources().getColor(R.color.white));
				holder.getFlagView().setVisibility(VISIBLE);
				
			}else{ //preIndex!=-1
				// e.g. moving from tab 1 to tab 3 gives preIndex 1 and currentIndex 3; tab 3 gets
				// the highlight and down arrow, tab 1 is dimmed with its flag hidden and icon
				// cleared.
				preIndex=currentIndex;
				currentIndex=index;
				//更新当前Tab状态
				ParkingViewHolder holder=(ParkingViewHolder)tabs.get(currentIndex);
				holder.getTitleView().setTextColor(context.getResources().getColor(R.color.white));
				holder.getFlagView().setVisibility(VISIBLE);
				holder.getIconView().setImageResource(R.drawable.arrow_down);
				//更新preItem状态
				
				ParkingViewHolder preHolder=(ParkingViewHolder)tabs.get(preIndex);
				preHolder.getTitleView().setTextColor(context.getResources().getColor(R.color.whitesmoke));
				preHolder.getFlagView().setVisibility(INVISIBLE);
				preHolder.getIconView().setImageDrawable(null);
			}
			
			Log.d(TAG,"preIndex!=-1  :currentIndex ="+currentIndex+"preIndex  ="+preIndex);
			
		}
		
		Log.d(TAG,"out  updateTabs!");
		
	}
	
	
	/**
	 * 初始化每个标签页ChildView的宽度权重、间距
	 */
	
	private void initLayoutParams(){
		// Zero width with weights splits the space left after margins 0.7:1:2:1, so out of 4.7 the
		// third tab gets about 43%.
		firstParams=new LinearLayout.LayoutParams(0,LayoutParams.FILL_PARENT);
		firstParams.weight=0.7f;
		firstParams.leftMargin=DensityUtil.dipToPx(context, 10);
		paramList.add(firstParams);
		
		secondParams=new LinearLayout.LayoutParams(0,LayoutParams.FILL_PARENT);
		secondParams.weight=1.0f;
		secondParams.leftMargin=DensityUtil.dipToPx(context, 10);
		paramList.add(secondParams);
		
		thirdParams=new LinearLayout.LayoutParams(0,LayoutParams.FILL_PARENT);
		thirdParams.weight=2.0f;
		thirdParams.gravity=Gravity.CENTER;
		paramList.add(thirdParams);
		
		fourthParams=new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT);
		fourthParams.weight=1;
		paramList.add(fourthParams);
	}
	
	/**
	 * 默认选中第一项
	 */
	
	public final void selectFirst()
	{
		updateTabs(0);
	}
	
	public final void setOnTabSelectListener(ItemSelectListener listener)
	{
		this.listener=listener;
	}
	
	/**
	 * 根据标签列表创建标签页，并设置样式
	 * @param tabs
	 */
	
	
	public final void initTabs(List tabs){
		this.tabs=tabs;
		
		Log.d(TAG,"into initTabs!");
		
		// The list is stored before this check; null or empty is rejected with
		// NullPointerException before any view is added.
		if(this.tabs==null||this.tabs.isEmpty()){
			throw new NullPointerException("you should add tabs to this View!");
		}
		for(int i=0;i<this.tabs.size();i++){
			
			// Index 2 uses the address_item layout and the rest use sort_item; both must contain
			// the same three view ids.
			if(i==2){
				tabView=(LinearLayout)View.inflate(context, R.layout.address_item, null);
			}else{
				tabView=(LinearLayout)View.inflate(context, R.layout.sort_item, null);
			}
			
			// These fields are overwritten on each pass; only the holders keep per-tab references
			// for updateTabs.
			titleView=(TextView)tabView.findViewById(R.id.sortTxt);
			iconView=(ImageView)tabView.findViewById(R.id.tab_arrow);
			arrowView=(ImageView)tabView.findViewById(R.id.sortSlider);
			
			titleView.setText(((ParkingViewHolder)this.tabs.get(i)).getText());
			tabView.setId(idBase+i);
			tabView.setOnClickListener(this);
			
			//保存引用
			((ParkingViewHolder)this.tabs.get(i)).setTitleView(titleView);
			((ParkingViewHolder)this.tabs.get(i)).setIconView(iconView);
			((ParkingViewHolder)this.tabs.get(i)).setFlagView(arrowView);
			
			// paramList has four entries, so a fifth tab throws IndexOutOfBoundsException here.
			tabView.setLayoutParams((LinearLayout.LayoutParams)paramList.get(i));
			addView(tabView);
		}
		
		Log.d(TAG,"out initTabs!");
		
		Log.d(TAG,"childView  count"+getChildCount());
		
	}

	@Override
	public void onClick(View v) {
		//首先计算用户选中的是哪一个Item，点击view上面的标志位更新后，再通知外界。 
		int index=v.getId()-idBase;
		// Restyling first makes preIndex current when passed on; the listener must be set before
		// any click.
		updateTabs(index);
		
		//通知外界
		listener.onItemSelected(v, index, preIndex);
	}
	
}
