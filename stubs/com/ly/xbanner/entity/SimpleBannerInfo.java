// Stands in for XBanner's banner model (com.ly.xbanner), not served on Maven Central.
package com.ly.xbanner.entity;

public abstract class SimpleBannerInfo {
    /** What the page's image is loaded from. */
    public abstract Object getXBannerUrl();
}
