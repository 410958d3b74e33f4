/*
 * Holds public sku, purchased, price, quantity and percentage fields, with no behavior.
 */
package com.nornetra.oceansolitaire;

public class BuyApp {
	public String sku;
	public boolean purchased = false;
	public float price = 0;
	public int quantity = 0;
	public int percentage = 0;
}
