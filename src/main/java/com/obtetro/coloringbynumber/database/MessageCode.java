/*
 * Integer codes 1000 to 1005 tag app events: refreshing user works, work themes and the main
 * templates, showing windows, and template purchases.
 */
package com.obtetro.coloringbynumber.database;

public class MessageCode {

    public static final int EVENT_REFRESH_USER_WORK = 1000;
    public static final int EVENT_REFRESH_USER_WORK_THEME = 1001;
    public static final int EVENT_REFRESH_MAIN_TEMPLATE = 1002;
    public static final int EVENT_SHOW_RATEUS_WINDOW = 1003;
    public static final int EVENT_SHOW_MAIN_REWARD = 1004;
    public static final int EVENT_TEMPLATE_PURCHASE = 1005;
}
