// Stand-in for the ad network SDK (com.bytedance.sdk.openadsdk): fills every request with a plain placeholder ad.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {

    public static final int VERTICAL = 1;

    private TTAdConstant() {
    }
}
