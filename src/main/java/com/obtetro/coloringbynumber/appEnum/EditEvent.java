/*
 * Lists editor and sharing actions, such as taps, saves and hint use.
 */
package com.obtetro.coloringbynumber.appEnum;

public enum EditEvent {
    TAP_PIC, ENTER_EDITOR, FINISH_PIC, QUIT_EDITOR, ENTER_SHARING, QUIT_SHARING, TAP_SAVE, TAP_SHARE,
    TAP_NEXT, TAP_WATERMARK, USE_HINT, GET_HINT_1, GET_HINT_2, GET_HINT_3
}
