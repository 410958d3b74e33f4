/*
 * Callback that shows ads when passed true and hides them otherwise.
 */
package com.nornetra.oceansolitaire;

public interface IActivityRequestHandler {
    public void showAds(boolean show);
}
