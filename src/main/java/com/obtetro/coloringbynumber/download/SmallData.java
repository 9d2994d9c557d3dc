/*
 * Response body for the small-package request: a version number and its template list.
 */
package com.obtetro.coloringbynumber.download;

import com.obtetro.coloringbynumber.database.TemplateInfo;

import java.util.List;

public class SmallData {
    public int version;
    public List<TemplateInfo> listData;
}
