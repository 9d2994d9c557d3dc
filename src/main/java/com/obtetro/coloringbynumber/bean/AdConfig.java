/*
 * Plain holder of integer ad and feature settings as public fields, with no logic; each field
 * stays zero until something assigns it.
 */
package com.obtetro.coloringbynumber.bean;

public class AdConfig {

    public int hw_key;
    public int vivo_key;
    public int update_count;
    public int show_offline_pic;
    public int show_unlock_pic;

    public int show_back_inter;
    public int show_enter_inter;
    public int show_edit_banner;

    public int unlock_count;
}
