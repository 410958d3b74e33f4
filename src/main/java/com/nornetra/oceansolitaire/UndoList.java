/*
 * Keeps a fixed stack of up to 156 undo records, with `index` at the top. `add` pushes, `remove`
 * pops, and `getData` reads the top. Each record takes the current `id`, which `nextID` advances,
 * so records sharing an id can be checked together with `isMoving`.
 */
package com.nornetra.oceansolitaire;

public class UndoList {
	private static final int maxundo = 156;

	private UndoData data[] = new UndoData[maxundo];
	private int index = 0;
	private byte id=0;


	public boolean isMoving(byte mid) {
		boolean cmoving = false;
		for (int r = 0; r < maxundo; r++) {
			if (data[r] != null) {
				if (data[r].id == mid && data[r].card.isMoving()) {
					cmoving = true;
					r = maxundo;
				}
			}
		}
		return cmoving;
	}

	public void add(Card card, char source, char dest) {
		// When the stack is empty, the first record goes into slot 0 without moving `index`.
		if (index != 0 || data[index] != null) {
			index++;
		}
		data[index] = new UndoData(card, source, dest, id);
	}

	public void remove() {
		data[index] = null;
		if (index != 0)
			index--;
	}

	public boolean haveData() {
		// Empty only when `index` is 0 and slot 0 is null, because pops clear slots.
		return (data[index]!=null)?true:false;
	}
	
	public UndoData getData() {
		return data[index];
	}
	
	public byte getFirstID(){
		// Returns -99 when the stack is empty.
		return (data[index]!=null)?data[index].id:-99;
	}
	
	public void nextID(){
		// Ids run 0 through 65, then wrap to 0.
		if (id>64) id=0;
		else id++;
	}
	
	public void reset(){
		for (int r=0;r<maxundo;r++){
			data[r]=null;
		}
		index=0;
		id=0;
	}
}
