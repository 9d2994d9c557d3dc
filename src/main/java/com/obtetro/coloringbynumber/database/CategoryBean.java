/*
 * Id and name holder with public fields and getters; nothing here sets them.
 */
package com.obtetro.coloringbynumber.database;

/**
 * The second-level category a catalogue picture may carry.
 */
public class CategoryBean {
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
