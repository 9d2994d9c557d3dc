/*
 * Reports the end of a template load: onTemplatesLoaded with parallel tab lists and a cache flag,
 * or onEmpty when there is nothing to show.
 */
package home.template;

import com.obtetro.coloringbynumber.database.TemplateInfo;

import java.util.ArrayList;

public interface TemplateLoadCallback {
    void onTemplatesLoaded(ArrayList<ArrayList<TemplateInfo>> templateGroups,
                           ArrayList<String> titles,
                           ArrayList<String> titleNames,
                           boolean isFromCache);
    void onEmpty();
}
