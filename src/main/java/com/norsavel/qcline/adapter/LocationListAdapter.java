/*
 * Shows a SimpleAdapter list whose rows behave like a radio group, and recenters a Baidu map on
 * the row the user taps. The selection state is a SparseBooleanArray the caller passes in and
 * still holds. getView reads that array to pick each row's indicator drawable. Each row's click
 * handler rewrites the array, repaints the indicators of the visible rows and moves the map.
 */
package com.norsavel.qcline.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.norsavel.qcline.R;

import java.util.List;
import java.util.Map;

public class LocationListAdapter extends SimpleAdapter {
	
	protected Context context;
	protected SparseBooleanArray isCheckedArray;
	protected BaiduMap mBaiduMap;
	public LocationListAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to,SparseBooleanArray isCheckedArray,BaiduMap mBaiduMap) {
		super(context, data, resource, from, to);
		this.context=context;
		this.isCheckedArray=isCheckedArray;
		this.mBaiduMap=mBaiduMap;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final View itemView = super.getView(position, convertView, parent);
		final Map<String, ?> map = (Map<String, ?>) this.getItem(position);
		// SparseBooleanArray.get returns false for a position that has no entry, so rows are drawn
		// as unselected by default.
		boolean isChecked = isCheckedArray.get(position);
		ImageView imgSelect = (ImageView) itemView.findViewById(R.id.select);
		if (isChecked) {
			imgSelect.setImageResource(R.drawable.btn_selected);
		} else {
			imgSelect.setImageResource(R.drawable.btn_normal);
		}
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears keys 0 through 10 before marking only the tapped position as true.
				for(int i=0;i<11;i++){
					isCheckedArray.put(i, false);
				}
				isCheckedArray.put(position, true);
				// Only the child views currently attached to the list are repainted; rows built
				// later take their state from the array when getView runs for them.
				for(int i=0;i<parent.getChildCount();i++){
					ImageView image = (ImageView) parent.getChildAt(i).findViewById(R.id.select);
					image.setImageResource(R.drawable.btn_normal);
				}
				ImageView image = (ImageView) itemView.findViewById(R.id.select);
				image.setImageResource(R.drawable.btn_selected);
				
				// Each row map must hold Double values under "lat" and "lon"; a missing key makes
				// the unboxing throw NullPointerException, and a value of another type throws
				// ClassCastException.
				double lat = (Double) map.get("lat");
				double lon = (Double) map.get("lon");
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lon));
				mBaiduMap.setMapStatus(update);
			}
			
		});
		return itemView;
	}
	
}
