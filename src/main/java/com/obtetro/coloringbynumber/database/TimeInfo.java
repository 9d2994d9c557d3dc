/*
 * Mutable record of an id and two strings, with an all-field constructor, a no-argument one, and
 * getters and setters. The time is kept as text, so its format is whatever the writer puts in.
 */
package com.obtetro.coloringbynumber.database;

/**
 * One stored time stamp with a name; TimeInfoDao maps it to TIME_INFO.
 */
public class TimeInfo {
    public Long id;
    public String time;
    public String tname;

    public TimeInfo(Long id, String time, String tname) {
        this.id = id;
        this.time = time;
        this.tname = tname;
    }

    public TimeInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTname() {
        return this.tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }
}
