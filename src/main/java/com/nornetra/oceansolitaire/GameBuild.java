/*
 * Turns a device code into feature flags, a starting balance and controller input numbers. The
 * constructor assigns defaults, then the switch overrides some of them for the matching device
 * constant. A code that matches no case keeps every default. All values are plain public fields,
 * read after construction.
 */
package com.nornetra.oceansolitaire;

//*************************************************************
//* STORES GAME BUILD INFO FOR A SPECIFIC DEVICE !!
//*************************************************************
public class GameBuild {

	
	/**
	 * These are the values the switch handles; any other int keeps the defaults.
	 */
	public static final int PC 			= 0;
	public static final int genericAndroid 	= 1;
	public static final int fireTV 			= 2;
	public static final int OUYAdevice 		= 3;
	public static final int AmazonDevice 	= 4;
	public static final int SamsungDevice 	= 5;
	public static final int NookDevice 		= 6;
	public static final int debugdevice 	= 99;
	
	public int mydevice;
	
	public boolean googleplus;
	public boolean gamecircle;
	public boolean moregames;
	public boolean forcecursor;
	public boolean overscan;
	public boolean freechips;
	public boolean ads;
	
	public long startermoney;
	
	public int buttoncode;
	public int backbuttoncode;
	public int horaxis;
	public int veraxis;
	public int stickhoraxis;
	public int stickveraxis;
	/**
	 * No device case changes this name.
	 */
	public String preferencesname = "treasures";

	//=============================================================
	public GameBuild(int tempdevicecode) {
		
		// setup general defaults...
		mydevice = tempdevicecode;
		googleplus = true;
		gamecircle = false;
		moregames = true;
		forcecursor = false;
		overscan = false;
		freechips = true;
		ads = true;
		
		// No device case changes the starting balance, so every build starts with 5000.
		startermoney = 5000;
		
		// Only the PC case changes these input numbers, setting the two button codes to 0 and 1.
		// The other cases that set them reassign the same values.
		buttoncode = 96;
		backbuttoncode = 97;
		horaxis = 6;
		veraxis = 7;
		stickhoraxis = 0;
		stickveraxis = 1;
		
		switch (mydevice) {
			//=========================
			case PC:
				buttoncode = 0;
				backbuttoncode = 1;
				horaxis = 6;
				veraxis = 7;
				stickhoraxis = 0;
				stickveraxis = 1;
				break;
			//=========================
			case genericAndroid:
				// Reassigns the defaults unchanged, so generic Android and an unknown code end up
				// identical.
				googleplus = true;
				gamecircle = false;
				moregames = true;
				forcecursor = false;
				overscan = false;
				ads = true;
				break;
			//=========================
			case fireTV:
				googleplus = false;
				gamecircle = true;
				moregames = false;
				freechips = false;
				forcecursor = true;
				overscan = true;
				ads = false;
				buttoncode = 96;
				backbuttoncode = 97;
				horaxis = 6;
				veraxis = 7;
				stickhoraxis = 0;
				stickveraxis = 1;
				
				break;
			//=========================
			case OUYAdevice:
				googleplus = false;
				moregames = false;
				forcecursor = true;
				overscan = true;
				ads = false;
				freechips = false;
				
				buttoncode = 96;
				backbuttoncode = 97;
				horaxis = 6;
				veraxis = 7;
				
				stickhoraxis = 0;
				stickveraxis = 1;
				break;
			//=========================
			case debugdevice:
				gamecircle = false;
				googleplus = false;
				moregames = true;
				forcecursor = false;
				overscan = false;
				ads = true;
				break;
			//=========================
			case AmazonDevice:
				// Amazon keeps overscan false and freechips true from the defaults.
				googleplus = false;
				gamecircle = true;
				moregames = true;
				forcecursor = false;
				ads = true;
				
				buttoncode = 96;
				backbuttoncode = 97;
				horaxis = 6;
				veraxis = 7;
				stickhoraxis = 0;
				stickveraxis = 1;
				break;
			//=========================
			case SamsungDevice:
				freechips = false;
				gamecircle = false;
				googleplus = true;
				moregames = true;
				forcecursor = false;
				overscan = false;
				ads = false;
				break;
			// Nook turns off every boolean option.
			case NookDevice:
				freechips = false;
				gamecircle = false;
				googleplus = false;
				moregames = false;
				forcecursor = false;
				overscan = false;
				ads = false;
				break;
			//=========================
		} //end of switch
	} //end of constructor

} //end of class
