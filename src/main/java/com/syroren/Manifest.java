package com.syroren;

/**
 * Automatic generated references.
 */
public final class Manifest {

    /**
     * Holds permission name strings as constants so callers do not retype the full
     * package-qualified value.
     */
    public static final class permission {

        /**
         * Package name as part of custom c2d message permission.
         */
        public static final String C2D_MESSAGE = "com.syroren.permission.C2D_MESSAGE";
    }
}
