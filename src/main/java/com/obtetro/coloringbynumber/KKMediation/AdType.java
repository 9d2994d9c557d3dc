/*
 * Enumerates four ad formats, from banners to rewarded video, without behavior.
 */
package com.obtetro.coloringbynumber.KKMediation;

public enum AdType {

    BANNER,
    NATIVE_BANNER,
    INTERSTITIAL,
    REWARD_VIDEO,

}
