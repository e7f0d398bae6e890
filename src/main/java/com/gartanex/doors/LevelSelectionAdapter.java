/*
 * Feeds the level selection grid with one cell per image in the given array, labelled from 1.
 * Cells whose index is below the application's maxLevelReached are enabled and show their own
 * image. The others show the locked door image. Because areAllItemsEnabled returns false, the grid
 * asks isEnabled for each cell.
 */
package com.gartanex.doors;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Adapter showing the level doors in the level selection grid
 * 
 */
public class LevelSelectionAdapter extends BaseAdapter {

	private Activity context;
	private int[] levelImages;
	
	public LevelSelectionAdapter(Activity context, int[] levelImages) {
		this.context = context;
		this.levelImages = levelImages;
	}	
	
	@Override
	public int getCount() {
		return levelImages.length;
	}

	@Override
	public Object getItem(int i) {
		return levelImages[i];
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// For example, maxLevelReached 3 enables positions 0, 1 and 2, which are levels 1 to 3.
		return position < ((DoorsApplication) context.getApplication()).maxLevelReached;
	}

	@Override
	public long getItemId(int i) {
		return i+1;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewgroup) {
		View view = convertView;
		
		if (view == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			// A recycled convertView skips inflation; the image and the label below are reset
			// every time, so a reused cell never keeps another level's state.
			view = inflater.inflate(R.layout.selectlevel_item, null);
		}
		
		ImageView image = (ImageView) view.findViewById(R.id.selectlevel_item_image);
		TextView text = (TextView) view.findViewById(R.id.selectlevel_item_text);
		
		if (isEnabled(i)) {
			image.setImageResource(levelImages[i]);
		} else {
			image.setImageResource(R.drawable.door0);
		}
		
		text.setText((i+1) + "");		
		
		return view;
	}
}
