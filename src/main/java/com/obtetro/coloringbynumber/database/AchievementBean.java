/*
 * Plain record of one achievement row, read and written by AchievementBeanDao through the
 * eight-argument constructor, getters and setters; the getIs and setIs names are the ones the DAO
 * calls.
 */
package com.obtetro.coloringbynumber.database;

public class AchievementBean {
    /**
     * Null until the row is inserted; a null id binds no key, so the database assigns one, and the
     * DAO then stores the new row id here.
     */
    public Long id;
    public int enableUrl;
    public int disableUrl;
    public boolean isNew;
    public boolean isEnabled;
    public String achievementName;
    public boolean isHideAchievement;
    public int sequence;


    /**
     * Argument order differs from field order: isEnabled comes after isHideAchievement, matching
     * the DAO's column order, so swapping the last two booleans would silently mix up the flags.
     */
    public AchievementBean(Long id, int enableUrl, int disableUrl, boolean isNew, String achievementName, boolean isHideAchievement, boolean isEnabled, int sequence) {
        this.id = id;
        this.enableUrl = enableUrl;
        this.disableUrl = disableUrl;
        this.isNew = isNew;
        this.achievementName = achievementName;
        this.isHideAchievement = isHideAchievement;
        this.isEnabled = isEnabled;
        this.sequence = sequence;
    }

    /**
     * Leaves every field at its default (null id and name, false flags, zero numbers) for later
     * filling.
     */
    public AchievementBean() {
    }

    public String getAchievementName() {
        return achievementName;
    }

    public int getDisableUrl() {
        return disableUrl;
    }

    public int getEnableUrl() {
        return enableUrl;
    }

    public Long getId() {
        return id;
    }

    public boolean getIsEnabled() {
        return isEnabled;
    }

    public boolean getIsHideAchievement() {
        return isHideAchievement;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public int getSequence() {
        return sequence;
    }

    public void setAchievementName(String achievementName) {
        this.achievementName = achievementName;
    }

    public void setDisableUrl(int disableUrl) {
        this.disableUrl = disableUrl;
    }

    public void setEnableUrl(int enableUrl) {
        this.enableUrl = enableUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setIsHideAchievement(boolean isHideAchievement) {
        this.isHideAchievement = isHideAchievement;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
