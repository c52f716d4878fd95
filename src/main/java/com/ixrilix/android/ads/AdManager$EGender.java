package com.ixrilix.android.ads;

/*
 * User gender, sent with every request in the ma parameters
 */
public enum AdManager$EGender {
    EMale,
    EFemale;
}
