package com.dorrolor.untexteuneros;

/**
 * Declares the C2D_MESSAGE permission name of the app
 */
public final class Manifest {
    public static final class permission {
        /**
         * Follows the package plus ".permission.C2D_MESSAGE" naming used for cloud-messaging
         * permissions.
         */
        public static final String C2D_MESSAGE="com.dorrolor.untexteuneros.permission.C2D_MESSAGE";
    };
}
