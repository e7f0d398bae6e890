/*
 * Shows a grid of level doors and starts the game at the tapped level. onCreate backs the grid
 * with a LevelSelectionAdapter over levelImages. A click builds an intent for GameActivity that
 * carries the adapter's item id as the "level" extra. The activity then finishes, so it does not
 * stay on the back stack behind the game.
 */
package com.gartanex.doors;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * This is the {@link Activity} for level selection.
 * 
 */
public class LevelSelectionActivity extends Activity {

	/**
	 * Entry i is the door image for level i + 1. The array length sets how many cells the grid
	 * shows, and an image appears only once the adapter treats that level as reached.
	 */
	private final int[] levelImages = {
			R.drawable.door1,
			R.drawable.door2,
			R.drawable.door3,
			R.drawable.door4,
			R.drawable.door5,
			R.drawable.door6,
			R.drawable.door7,
			R.drawable.door4,
			R.drawable.door9,
			R.drawable.door10,
			R.drawable.door11,
			R.drawable.door12,
			R.drawable.door13,
			R.drawable.door9,
			R.drawable.door15,
			R.drawable.door16,
			R.drawable.door17,
			R.drawable.door10,
			R.drawable.door19,
			R.drawable.door20,
			R.drawable.door3,
			R.drawable.door22,
			R.drawable.door23,
			R.drawable.door24,
			R.drawable.door4,
			R.drawable.door26,
			R.drawable.door27,
			R.drawable.door28,
			R.drawable.door29,
			R.drawable.door27
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_levels);

		GridView levelsGrid = (GridView) findViewById(R.id.select_levels_grid);
		levelsGrid.setAdapter(new LevelSelectionAdapter(this, levelImages));

		levelsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Item id is the level number
				Intent intent = new Intent(LevelSelectionActivity.this, GameActivity.class);
				// getItemId returns position + 1, so tapping the first cell (position 0) sends
				// level 1, and the tenth cell sends level 10.
				intent.putExtra("level", (int) id);
				LevelSelectionActivity.this.startActivity(intent);
				LevelSelectionActivity.this.finish();
			}
		});
	}

	/**
	 * Takes a View so it can act as a click handler, and finishing returns to the activity
	 * underneath.
	 */
	public void returnToMainMenu(View v) {
		finish();
	}

}
