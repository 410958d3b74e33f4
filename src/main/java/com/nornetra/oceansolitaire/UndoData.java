/*
 * Holds one undo record: the card moved, its source and destination codes, and its move id.
 */
package com.nornetra.oceansolitaire;

public class UndoData {
	public Card card;
	public char source, dest;
	public byte id;

	public UndoData(Card tcard, char s, char d, byte tid) {
		card = tcard;
		source = s;
		dest = d;
		id=tid;
	}
}
