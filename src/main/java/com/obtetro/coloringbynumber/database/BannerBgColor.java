/*
 * Plain pair of colour strings filled by the constructor; both fields are public and may be
 * reassigned afterwards.
 */
package com.obtetro.coloringbynumber.database;

/**
 * Gradient colours ("#rrggbb") behind one home banner page.
 */
public class BannerBgColor {
    public String startColor;
    public String endColor;

    public BannerBgColor(String startColor, String endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }
}
