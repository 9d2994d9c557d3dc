/*
 * Mutable holder for one theme entry's key, title, subtitle and icon. The fields are public, and
 * the getters and setters only read and write them with no checks, so any value, including null,
 * is accepted.
 */
package app.util;

import android.graphics.drawable.Drawable;

public class ThemeItem {
    public String key;
    public String title;
    public String subtitle;
    public Drawable icon;

    public Drawable getIcon() {
        return icon;
    }
    public String getTitle() {
        return title;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getKey() {
        return key;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setKey(String key) {
        this.key = key;
    }
}
