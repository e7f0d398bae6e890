/*
 * Holds the game's progress for the whole process and turns a level number into a ready level
 * scene. On start it reads the highest level reached, the current level and a first-game flag from
 * private shared preferences, and saveData writes the same three keys back. Activities move
 * through levels by setting currentLevel and then calling getCurrentLevel, which raises
 * maxLevelReached when needed and hands off to getLevel. getLevel builds each level with its
 * starting inventory, or skips forward past numbers it has no case for. It also maps inventory
 * objects to icon file names and keeps one lazily built Facebook instance.
 */
package com.gartanex.doors;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.gartanex.doors.levels.Level1;
import com.gartanex.doors.levels.Level10;
import com.gartanex.doors.levels.Level11;
import com.gartanex.doors.levels.Level12;
import com.gartanex.doors.levels.Level13;
import com.gartanex.doors.levels.Level14;
import com.gartanex.doors.levels.Level15;
import com.gartanex.doors.levels.Level16;
import com.gartanex.doors.levels.Level17;
import com.gartanex.doors.levels.Level18;
import com.gartanex.doors.levels.Level19;
import com.gartanex.doors.levels.Level2;
import com.gartanex.doors.levels.Level20;
import com.gartanex.doors.levels.Level21;
import com.gartanex.doors.levels.Level22;
import com.gartanex.doors.levels.Level23;
import com.gartanex.doors.levels.Level24;
import com.gartanex.doors.levels.Level25;
import com.gartanex.doors.levels.Level26;
import com.gartanex.doors.levels.Level27;
import com.gartanex.doors.levels.Level28;
import com.gartanex.doors.levels.Level29;
import com.gartanex.doors.levels.Level3;
import com.gartanex.doors.levels.Level30;
import com.gartanex.doors.levels.Level4;
import com.gartanex.doors.levels.Level5;
import com.gartanex.doors.levels.Level6;
import com.gartanex.doors.levels.Level7;
import com.gartanex.doors.levels.Level8;
import com.gartanex.doors.levels.Level9;
import com.facebook.android.Facebook;

public class DoorsApplication extends Application{
	/**
	 * Highest level the player may load; setCurrentLevel refuses anything above it, and it starts
	 * at 1 when nothing has been saved.
	 */
	int maxLevelReached;
	/**
	 * Level the next getCurrentLevel call builds; it can exceed maxLevelReached only until that
	 * call raises the maximum to match.
	 */
	int currentLevel;
	/**
	 * Persisted with the two level values and set back to true by restart.
	 */
	private boolean firstGame;
	/**
	 * Built on first use by getFacebook and reused afterwards.
	 */
	private Facebook facebook;
	
	@Override
	public void onCreate(){
		// Runs before any activity is created, so both level fields hold the saved values by the
		// time a level is first requested.
		loadData();
	}

	void setCurrentLevel(int pNewCurrentLevel){
		//Carga de nivel segura
		if (maxLevelReached >= pNewCurrentLevel){
			this.currentLevel = pNewCurrentLevel;
		}
	}
	
	LevelScene getCurrentLevel(GameActivity pGameActivity){
		//Actualiza el nivel máximo alcanzado si ha llegado a uno nuevo
		if (currentLevel > maxLevelReached){
			maxLevelReached = currentLevel;
		}
		
		return getLevel(pGameActivity,currentLevel);
	}
	
	/**
	 * Returns a new scene for the given number, each built with its own freshly allocated
	 * inventory array, or null when the number is 100 and the coming-soon screen opens instead.
	 */
	LevelScene getLevel(GameActivity pGameActivity,int pLevel){
		// Stays null only for number 100, the one case that assigns nothing.
		LevelScene level = null;
		/**
		 * Constructor clases de nivel
		 *    Level(GameActivity pGameActivity,GameObject[] pInventory)
		 *    	pInventory lista de objetos en el inventario
		 */
		GameObject[] inventory;
		// Numbers 1 to 30 map one to one onto a level class; each case sizes its array to exactly
		// the number of starting objects, so the array length is the item count.
		switch (pLevel) {
			case 1:
				//Nivel 1. Inventario: vacío.
				inventory= new GameObject[0];
				level = new Level1(pGameActivity,inventory);
				break;
			case 2:
				//Nivel 2. Inventario: martillo.
				inventory= new GameObject[1];
				inventory[0]=GameObject.HAMMER;			
				level = new Level2(pGameActivity,inventory);
				break;
			case 3:
				//Nivel 3. Inventario: martillo.
				inventory= new GameObject[1];
				inventory[0]=GameObject.HAMMER;
				level = new Level3(pGameActivity,inventory);
				break;
			case 4:
				//Nivel 4. Inventario: martillo, escoba.
				inventory= new GameObject[2];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				level = new Level4(pGameActivity,inventory);
				break;
			case 5:
				//Nivel 5. Inventario: martillo, escoba, gema.
				inventory= new GameObject[3];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.GEM;
				level = new Level5(pGameActivity,inventory);
				break;
			case 6:
				//Nivel 6. Inventario: martillo, escoba, gema, laud.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.GEM;
				inventory[3]=GameObject.LYRE;
				level = new Level6(pGameActivity,inventory);
				break;
			case 7:
				//Nivel 7. Inventario: martillo, escoba, gema, laud.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.GEM;
				inventory[3]=GameObject.LYRE;
				level = new Level7(pGameActivity,inventory);
				break;
			case 8:
				//Nivel 8. Inventario: martillo, escoba, gema, laud.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.GEM;
				inventory[3]=GameObject.LYRE;
				level = new Level8(pGameActivity,inventory);
				break;
			case 9:
				//Nivel 9. Inventario: martillo, escoba, laud.
				inventory= new GameObject[3];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				level = new Level9(pGameActivity,inventory);
				break;
			case 10:
				//Nivel 10. Inventario: martillo, escoba, laud, carne.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.MEAT;
				level = new Level10(pGameActivity,inventory);
				break;
			case 11:
				//Nivel 11. Inventario: martillo, escoba, laud, carne.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.MEAT;
				level = new Level11(pGameActivity,inventory);
				break;
			case 12:
				//Nivel 12. Inventario: martillo, escoba, laud, carne.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.MEAT;
				level = new Level12(pGameActivity,inventory);
				break;
			case 13:
				//Nivel 13. Inventario: martillo, escoba, laud, carne.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.MEAT;
				level = new Level13(pGameActivity,inventory);
				break;
			case 14:
				//Nivel 14. Inventario: martillo, escoba, laud.
				inventory= new GameObject[3];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				level = new Level14(pGameActivity,inventory);
				break;
			case 15:
				//Nivel 15. Inventario: martillo, escoba, laud.
				inventory= new GameObject[3];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				level = new Level15(pGameActivity,inventory);
				break;
			case 16:
				//Nivel 16. Inventario: martillo, escoba, laud, espada.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.SWORD;
				level = new Level16(pGameActivity,inventory);
				break;
			case 17:
				//Nivel 17. Inventario: martillo, escoba, laud, espada.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.SWORD;
				level = new Level17(pGameActivity,inventory);
				break;
			case 18:
				//Nivel 18. Inventario: martillo, escoba, laud, espada.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.SWORD;
				level = new Level18(pGameActivity,inventory);
				break;
			case 19:
				//Nivel 19. Inventario: martillo, escoba, laud, espada.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.SWORD;
				level = new Level19(pGameActivity,inventory);
				break;
			case 20:
				//Nivel 20. Inventario: martillo, escoba, laud, espada.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.SWORD;
				level = new Level20(pGameActivity,inventory);
				break;
			case 21:
				//Nivel 21. Inventario: martillo, escoba, laud, espada.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.SWORD;
				level = new Level21(pGameActivity,inventory);
				break;
			case 22:
				//Nivel 22. Inventario: martillo, escoba, laud, espada, pala, alicates.
				inventory= new GameObject[6];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.SWORD;
				inventory[4]=GameObject.SHOVEL;
				inventory[5]=GameObject.PLIERS;
				level = new Level22(pGameActivity,inventory);
				break;
			case 23:
				//Nivel 23. Inventario: martillo, escoba, laud, espada.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.SWORD;
				level = new Level23(pGameActivity,inventory);
				break;
			case 24:
				//Nivel 24. Inventario: martillo, escoba, laud, espada.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.SWORD;
				level = new Level24(pGameActivity,inventory);
				break;
			case 25:
				//Nivel 25. Inventario: martillo, escoba, laud, espada.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.SWORD;
				level = new Level25(pGameActivity,inventory);
				break;
			case 26:
				//Nivel 26. Inventario: martillo, escoba, laud, espada.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.SWORD;
				level = new Level26(pGameActivity,inventory);
				break;
			case 27:
				//Nivel 27. Inventario: martillo, escoba, laud, espada.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.SWORD;
				level = new Level27(pGameActivity,inventory);
				break;
			case 28:
				//Nivel 28. Inventario: escoba, espada.
				inventory= new GameObject[2];
				inventory[0]=GameObject.BROOM;
				inventory[1]=GameObject.SWORD;
				level = new Level28(pGameActivity,inventory);
				break;
			case 29:
				//Nivel 29. Inventario: martillo, escoba, laud, espada.
				inventory= new GameObject[4];
				inventory[0]=GameObject.HAMMER;
				inventory[1]=GameObject.BROOM;
				inventory[2]=GameObject.LYRE;
				inventory[3]=GameObject.SWORD;
				level = new Level29(pGameActivity,inventory);
				break;
			case 30:
				//Nivel 30. Inventario: escoba, espada.
				inventory= new GameObject[2];
				inventory[0]=GameObject.BROOM;
				inventory[1]=GameObject.SWORD;
				level = new Level30(pGameActivity,inventory);
				break;
			case 100:
				// Number 100 opens the coming-soon screen and finishes the calling game activity,
				// so no scene is built and null is returned; callers must handle that null.
				Intent intent=new Intent(pGameActivity, ComingSoonActivity.class);
				pGameActivity.startActivity(intent);
				pGameActivity.finish();
				break;
			default:
				/**
				 * Pasar de nivel y recuperar el siguiente
				 */
				currentLevel++;
				// For any other number, currentLevel (not pLevel) moves up by one and the lookup
				// retries through getCurrentLevel, repeating until a handled case is reached.
				// Starting from 31 after level 30, it climbs through every number to 100, opens
				// the coming-soon screen and returns null, leaving both level fields at 100.
				level=getCurrentLevel(pGameActivity);
				// Runs after the nested lookup returns, so a chain of skipped numbers saves once
				// per step, and the innermost save already holds the final values.
				saveData();
				break;
		}
		return level;
	}

	/**
	 * Returns the asset file name of an object's inventory icon; any value without a case gets
	 * icon_default.png, and a null argument makes the enum switch throw NullPointerException.
	 */
	String getObjectSprites(GameObject pObject){
		/**
		 * Devuelve el nombre del sprite del icono de objeto de inventario
		 */
		String sprite;
		switch (pObject) {
			case HAMMER:
				sprite="icon_hammer.png";
				break;
			case LYRE:
				sprite="icon_lyre.png";
				break;
			case BROOM:
				sprite="icon_broom.png";
				break;
			case GEM:
				sprite="icon_gem.png";
				break;
			case MEAT:
				sprite="icon_meat.png";
				break;
			case LEVEL6_DOOR_PIECE_1:
				sprite="icon_level6DoorPiece1.png";
				break;
			case LEVEL6_DOOR_PIECE_2:
				sprite="icon_level6DoorPiece2.png";
				break;
			case LEVEL6_DOOR_PIECE_3:
				sprite="icon_level6DoorPiece3.png";
				break;
			case GLUE:
				sprite="icon_glue.png";
				break;
			case SWORD:
				sprite="icon_sword.png";
				break;
			case LEVEL18KEY:
				sprite="icon_level18key.png";
				break;
			case NEEDLE:
				sprite="icon_needle.png";
				break;
			case SHOVEL:
				sprite="icon_shovel.png";
				break;
			case PLIERS:
				sprite="icon_pliers.png";
				break;
			case FLOWER:
				sprite="icon_flower.png";
				break;
			case SHIELD:
				sprite="icon_shield.png";
				break;
			default:
				sprite="icon_default.png";
				break;
		}
		return sprite;
	}
	
	private void loadData(){
		// Load and save use the same private preferences file name and keys, so the two must
		// change together. Defaults apply on a first run: level 1 reached, level 1 current, first
		// game true.
		SharedPreferences prefs = this.getSharedPreferences("DoorsBBM", Context.MODE_PRIVATE);
		this.maxLevelReached=prefs.getInt("maxLevelReached", 1);
		this.currentLevel=prefs.getInt("currentLevel", 1);
		this.firstGame=prefs.getBoolean("firstGame", true);
	}
	
	/**
	 * Guardado de datos
	 */
	void saveData(){
		SharedPreferences.Editor editor = this.getSharedPreferences("DoorsBBM", Context.MODE_PRIVATE).edit();
		editor.putInt("maxLevelReached", this.maxLevelReached);
		editor.putInt("currentLevel", this.currentLevel);
		editor.putBoolean("firstGame", this.firstGame);
		// On API 9 and later apply updates the in-memory preferences at once and writes to disk in
		// the background; older devices lack apply and use the blocking commit.
		if (Build.VERSION_CODES.GINGERBREAD <= Build.VERSION.SDK_INT) {
			this.applySaveData(editor);
		}else{
			this.commitSaveData(editor);
		}
	}
	
	private void commitSaveData(Editor editor) {
		editor.commit();
	}

	/**
	 * Kept in its own method with TargetApi so the apply call, which needs API 9, is reached only
	 * behind the version check in saveData.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void applySaveData(Editor editor) {
		editor.apply();
	}

	/**
	 * Reiniciar juego
	 */
	void restart(){
		// Resets progress to level 1 and writes it out at once, so a relaunch also starts over.
		this.maxLevelReached=1;
		this.currentLevel=1;
		this.firstGame=true;
		saveData();
	}
	
	Facebook getFacebook(){
		// Built on the first call only; later calls return the same instance.
		if (this.facebook == null){
			this.facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		}
		return this.facebook;
	}
}
