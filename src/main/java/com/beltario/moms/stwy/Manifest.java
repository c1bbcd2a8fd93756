package com.beltario.moms.stwy;

/**  Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Generated constant; change the manifest, not this file.
         */
        public static final String stwy="getui.permission.GetuiService.com.beltario.moms.stwy";
    }
}
