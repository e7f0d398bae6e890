/*
 * Lists the items held in level inventories, each resolved to a sprite image by
 * DoorsApplication.getObjectSprites.
 */
package com.gartanex.doors;

public enum GameObject {
	HAMMER, 
	LYRE, 
	BROOM,
	GEM, 
	MEAT, 
	LEVEL6_DOOR_PIECE_1, 
	LEVEL6_DOOR_PIECE_2, 
	LEVEL6_DOOR_PIECE_3,
	GLUE, 
	SWORD, 
	LEVEL18KEY,
	NEEDLE, 
	SHOVEL, 
	PLIERS, 
	FLOWER, 
	SHIELD, 
	BALLOON, 
	DER, 
	
}
