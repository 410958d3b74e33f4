/*
 * Callback that shows native content when passed true, hiding it otherwise.
 */
package com.nornetra.oceansolitaire;

public interface INativeRequestHandler {
    public void showNative(boolean show);
}
