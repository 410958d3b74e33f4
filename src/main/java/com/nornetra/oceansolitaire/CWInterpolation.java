package com.nornetra.oceansolitaire;

import com.badlogic.gdx.math.Interpolation;

public abstract class CWInterpolation extends Interpolation {
	public static final SwingOut swingOut = new SwingOut(
			0.85f);

	/** Starts towards the target, goes beyond it, then comes back to it. */
	public static class SwingOut extends
			Interpolation {
		private final float scale;

		public SwingOut(float mscale) {
			scale = mscale;
		}

		@Override
		public float apply(float alpha) {
			// Shifts alpha so that 0 maps to 0 and 1 maps to 1. With scale 0.85, alpha 0.8 gives
			// about 1.019, which is the overshoot.
			alpha = alpha - 1;
			return (alpha * alpha * ((scale + 1) * alpha + scale) + 1);
		}
	}
}
