/*
 * Names reward kinds: none, watermark and three color-hint variants.
 */
package com.obtetro.coloringbynumber.component;

public enum RewardCategory {
    NONE,
    EDIT_COLOR_HINT_TOP,
    WATER_MARK,
    EDIT_COLOR_HINT_LEFT,
    EDIT_COLOR_HINT_POPUP
}
