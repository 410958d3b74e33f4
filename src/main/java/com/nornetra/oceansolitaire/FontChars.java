/*
 * Looks up a character's entry in a table of hex strings by position. chars and codes are
 * parallel, so the character at index i in chars maps to codes[i]. getChar scans chars from the
 * start and returns the first matching entry; if the character is absent it prints an error and
 * returns null. Both tables are public, mutable fields, and the object holds no other state.
 */
package com.nornetra.oceansolitaire;

//**************************************************************************
//* MAPS CHARACTERS TO THEIR UTF-8 HEX CODES !!
//**************************************************************************
public class FontChars {

	/**
	 * A character's position is its key into codes, so adding a character means inserting its code
	 * at the same index in codes, or every later lookup shifts. A character repeated here only
	 * ever resolves to its first position.
	 */
	public String chars 	= 
		" |-,:!\u00a1?\u00bf/.'\u2018\u2019()$#%+\uc774\uc0c1\ub2ec\ub7ec\uc758\ubd84\ubc30\ub9ac\ub354\ubcf4\ub4dc\uc810\uc218\ube44\ub514\uc624\uad11\uace0\ub97c\uc2dc\uccad\ud558\uaca0\uc2b5\ub2c8\uae4c\uac1c\uc778\uc815\ud638\ucc45\uac8c\uc784\uae30\ub9ce\uc740\ud50c\ub808\uc601\ub294\ubb3c\uc744\ud68d\ub4dd\ub824\uba74\ubcc4\uc138\uac00\ud544\uc694\ud569\ub2e4\ud37c\uc990\ubbf8\uc5f4\uc5c8\ud478\uc120\ud0dd\uce74\uc7a5\uc5d0\uc11c\uc81c\uac70\ud560\ub450\ubb34\uc791\uc704\ub3c4\ub429\ub2fb\ub5a8\uc5b4\ub728\ub9b4\uac19\uc788\ucd5c\uce35\uc5c6\uc560\ud574\uc0c8\ub85c\uc6b4\uc911\uac04\ubd88\uc0ac\ud3ec\ud2b8\uc9d1\ucd95\uc640\uc77c\ub9cc\uc8fc\ub530\ub958\uc785\uc154\ud328\ud589\ubcf5\uc9c0\ub85d\ucd94\ubc1b\uc73c\uc9e7\uad6c\uae00\uc5f0\uacb0\ubaa8\ub4e0\uc168\ub192\ub098\ub0ae\ub0b4\ud0b9\uc2a4\uc2e4\ub610\ub978\ubc29\ubc95\uc9dd\uc54a\ub3d9\uacc4\uc18d\ubf51\uc544\uc57c\ud33d\ucc3d\ud130\uce58\ubcc0\uc798\uc644\ub8cc\uc9d5\uc801\uc2e0\ub9c8\uc804\uccb4\uc9c4\uc74c\ubaac\uc2a8\ub0a0\ucf1c\ubd05\ub7f0\ub124\uc8c4\uc1a1\ub09c\ub418\ub3cc\ub9bd\ub300\ud074\ub7fd\uc6a9\uc8e0\ud588\ud29c\ud1a0\uc5bc\uc885\ud0700123456789aA\u00e1\u00c1\u00e0\u1eaf\u1eb1\u1eb7\u00e2\u1ea5\u1ea7\u1eab\u1ead\u00e5\u00c5\u00e4\u00e3\u0105\u1ea3\u1ea1\u00e6bBcC\u0107\u010d\u010c\u00e7dD\u010f\u0111\u0110eE\u00e9\u00e8\u00ea\u1ebf\u1ec1\u1ec3\u1ec7\u011b\u00eb\u1ebd\u0119\u1ebbfFgGhHiI\u00ed\u00ec\u1ecbjJkKlL\u0142\u0141mMnN\u0144oO\u00f3\u00d3\u00f2\u00f4\u1ed1\u1ed3\u1ed9\u00d4\u00f6\u00d6\u00f8\u00d8\u1ecf\u1ecd\u01a1\u1edb\u1edd\u1edf\u1ee3pPqQrR\u0159sS\u015b\u015a\u0161\u00dftTuU\u00fa\u00f9\u016f\u00fc\u0169\u1ee7\u1ee5\u01b0\u1eeb\u1eed\u1ef1vVwWxXyY\u00fdzZ\u017e\u017c\u0430\u0431\u0432\u0412\u0433\u0434\u0414\u0435\u0415\u0436\u0437\u0438\u0418\u0439\u043a\u041a\u043b\u041b\u043c\u041c\u043d\u041d\u043e\u041e\u043f\u041f\u0440\u0420\u0441\u0421\u0442\u0422\u0443\u0444\u0445\u0425\u0446\u0447\u0427\u0448\u0449\u044b\u044c\u044d\u042d\u044e\u044f";



	
	
	/**
	 * One hex-digit string per entry of chars, in the same order; the line breaks inside the
	 * literal group entries visually and do not affect indices.
	 */
	public String[] codes = {

			"20","7C","2D","2C","3A","21","C2A1","3F","C2BF","2F","2E","27","E28098","E28099","28","29","24","23","25","2B","EC9DB4","EC8381","EB8BAC","EB9FAC","EC9D98","EBB684","EBB0B0","EBA6AC","EB8D94","EBB3B4","EB939C","ECA090","EC8898","EBB984","EB9494","EC98A4","EAB491","EAB3A0","EBA5BC","EC8B9C","ECB2AD","ED9598","EAB2A0","EC8AB5","EB8B88","EAB98C","EAB09C","EC9DB8","ECA095","ED98B8","ECB185","EAB28C","EC9E84","EAB8B0","EBA78E","EC9D80","ED948C","EBA088","EC9881","EB8A94","EBACBC","EC9D84","ED9A8D","EB939D","EBA0A4","EBA9B4","EBB384","EC84B8","EAB080","ED9584","EC9A94","ED95A9","EB8BA4","ED8DBC","ECA690","EBAFB8","EC97B4","EC9788","ED91B8","EC84A0","ED839D","ECB9B4","EC9EA5","EC9790","EC849C","ECA09C","EAB1B0","ED95A0","EB9190","EBACB4","EC9E91","EC9C84","EB8F84","EB90A9","EB8BBB","EB96A8","EC96B4","EB9CA8","EBA6B4","EAB099","EC9E88","ECB59C","ECB8B5","EC9786","EC95A0","ED95B4","EC8388","EBA19C","EC9AB4","ECA491","EAB084","EBB688","EC82AC","ED8FAC","ED8AB8","ECA791","ECB695","EC9980","EC9DBC","EBA78C","ECA3BC","EB94B0","EBA598","EC9E85","EC8594","ED8CA8","ED9689","EBB3B5","ECA780","EBA19D","ECB694","EBB09B","EC9CBC","ECA7A7","EAB5AC","EAB880","EC97B0","EAB2B0","EBAAA8","EB93A0","EC85A8","EB8692","EB8298","EB82AE","EB82B4","ED82B9","EC8AA4","EC8BA4","EB9890","EBA5B8","EBB0A9","EBB295","ECA79D","EC958A","EB8F99","EAB384","EC868D","EBBD91","EC9584","EC95BC","ED8CBD","ECB0BD","ED84B0","ECB998","EBB380","EC9E98","EC9984","EBA38C","ECA795","ECA081","EC8BA0","EBA788","ECA084","ECB2B4","ECA784","EC9D8C","EBAAAC","EC8AA8","EB82A0","ECBC9C","EBB485","EB9FB0","EB84A4","ECA384","EC86A1","EB829C","EB9098","EB8F8C","EBA6BD","EB8C80","ED81B4","EB9FBD","EC9AA9","ECA3A0","ED9688","ED8A9C","ED86A0","EC96BC","ECA285","ED81B0",

			"30","31","32","33","34","35","36","37","38","39",
			"61",
			"41","C3A1",
			"C381","C3A0",
			"E1BAAF","E1BAB1","E1BAB7",
			"C3A2","E1BAA5","E1BAA7","E1BAAB",
			"E1BAAD",
			"C3A5","C385","C3A4","C3A3",
			"C485",
			"E1BAA3","E1BAA1",
			"C3A6",
			"62",
			"42",
			"63",
			"43",
			"C487",
			"C48D",
			"C48C",
			"C3A7",
			"64",
			"44",
			"C48F","C491","C490",
			"65",
			"45",
			"C3A9",
			"C3A8",
			"C3AA","E1BABF","E1BB81","E1BB83","E1BB87","C49B","C3AB","E1BABD","C499","E1BABB",
			"66","46","67","47","68","48","69","49","C3AD","C3AC","E1BB8B","6A","4A","6B","4B","6C","4C","C582","C581","6D","4D","6E","4E","C584",
			"6F","4F","C3B3","C393","C3B2","C3B4","E1BB91","E1BB93","E1BB99","C394","C3B6","C396","C3B8","C398","E1BB8F","E1BB8D","C6A1","E1BB9B","E1BB9D","E1BB9F","E1BBA3",
			"70","50","71","51","72","52","C599","73","53","C59B","C59A","C5A1","C39F","74","54","75","55","C3BA","C3B9","C5AF","C3BC","C5A9","E1BBA7","E1BBA5","C6B0","E1BBAB","E1BBAD","E1BBB1","76","56","77","57","78","58","79","59","C3BD","7A","5A","C5BE","C5BC",
			"D0B0","D0B1","D0B2","D092","D0B3","D0B4","D094","D0B5","D095","D0B6","D0B7","D0B8","D098","D0B9","D0BA","D09A","D0BB","D09B","D0BC","D09C","D0BD","D09D","D0BE","D09E","D0BF","D09F","D180","D0A0","D181","D0A1","D182","D0A2","D183","D184","D185","D0A5","D186","D187","D0A7","D188","D189","D18B","D18C","D18D","D0AD","D18E","D18F"
	};

	
	
	
	//******************************************************************
	// get the char code that matches the requested char
	//*******************************************************************
	public String getChar(char tempchar) {
		// Stays null unless a match is found, and that null is what callers receive for an unknown
		// character.
		String value = null;
		boolean holding = true;
		int counter = 0;
		// Linear scan with one comparison per character until the first match or the end, so a
		// character near the end costs a full pass. charAt(0) is read before any length check, so
		// the loop needs chars to hold at least one character.
		while (holding) {
			if (chars.charAt(counter) == tempchar) {
				//we found it so set the array position as the reference number for the code
				holding = false;
				// The index found in chars is used directly in codes, so codes must reach at least
				// that index for every character that can match.
				value = codes[counter];
			}
			counter++;
			// Stops after the last index even when nothing matched; a match has already cleared
			// holding.
			if (counter >= chars.length()) {
				holding = false;
			}
		}
		// A miss is reported on standard output and null is returned, so callers must handle a
		// null code.
		if (value == null) {
			System.out.println("ERROR : NO MATCH FOUND FOR :"+tempchar);
		} 
		return value;
	}
	
	
} //end of class
