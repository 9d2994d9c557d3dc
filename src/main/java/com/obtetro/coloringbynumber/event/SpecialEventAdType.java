package com.obtetro.coloringbynumber.event;

/**
 * 各类广告类型
 */
public enum SpecialEventAdType {
    /**
     * 插屏广告
     */
    INTERSTITIAL,
    /**
     * 奖励视频广告
     */
    REWARD,
    /**
     * 横幅广告
     */
    BANNER,
    /**
     * 原生广告
     */
    NATIVE;
}
