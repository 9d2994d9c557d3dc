/*
 * Response body for the feature request: a version number and its template list.
 */
package com.obtetro.coloringbynumber.download;

import com.obtetro.coloringbynumber.database.TemplateInfo;

import java.util.List;

public class FeatureBean {
    public int version;
    public List<TemplateInfo> listData;
}
