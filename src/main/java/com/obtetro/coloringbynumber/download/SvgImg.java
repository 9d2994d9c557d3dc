/*
 * A named, typed group of templates ordered by its sequence number; compareTo sorts in ascending
 * order, so sequence 3 comes before 5, and equal sequences compare as 0.
 */
package com.obtetro.coloringbynumber.download;

import com.obtetro.coloringbynumber.database.TemplateInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class SvgImg implements Serializable, Comparable<SvgImg> {

    public String name;
    public String typeId;
    public int sequence;
    public ArrayList<TemplateInfo> template;

    public int getSequence() {
        return sequence;
    }

    @Override
    public int compareTo(SvgImg o) {
        if (this.sequence > o.getSequence()) {
            return 1;
        }
        if (this.sequence == o.sequence) {
            return 0;
        }
        return -1;
    }
}
