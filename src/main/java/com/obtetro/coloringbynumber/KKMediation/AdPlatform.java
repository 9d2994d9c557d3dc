/*
 * Enumerates three ad platform constants, with no behavior attached.
 */
package com.obtetro.coloringbynumber.KKMediation;

public enum AdPlatform {

    TT,
    SIGMOB,
    MOPUB,


}
