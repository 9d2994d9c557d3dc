/*
 * One page of templates from the list endpoint, with a version, a flag for whether more pages
 * follow, and an end cursor string.
 */
package com.obtetro.coloringbynumber.download;

import com.obtetro.coloringbynumber.database.TemplateInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseInfo implements Serializable {
    public int version;
    public boolean hasNext;
    public String endCursor;
    public ArrayList<TemplateInfo> page;
}
