package com.nornetra.oceansolitaire;

/**
 * This class provides permission names used in the manifest
 */
public final class Manifest {

    public static final class permission {

        /**
         * Built from this package name; the string must match the manifest entry exactly.
         */
        public static final String C2D_MESSAGE = "com.nornetra.oceansolitaire.permission.C2D_MESSAGE";
    }
}
