package com.pridano.jianyi;

/**
 * The camera's face-effects certificate. None is held: the face effects stay off.
 */
public class authpack {

    /**
     * Returns null on every call; callers must take null as no certificate.
     */
    public static byte[] A() {
        return null;
    }
}
