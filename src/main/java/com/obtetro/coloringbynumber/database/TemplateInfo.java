/*
 * Holds one coloring template as a plain record: its identity and download locations, paint state
 * and progress, category data and display flags. TemplateInfoDao builds it through the 27-argument
 * constructor or the setters and saves it through the getters, so those accessors decide what
 * reaches the database. Some fields have no column and live only in memory: category,
 * isDownLoadSvg, isParseSvg and the two transient flags. Equality and hashing go by name, ignoring
 * case. getItemType lets a multi-type list adapter pick a layout for each record.
 */
package com.obtetro.coloringbynumber.database;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.Locale;

public class TemplateInfo implements MultiItemEntity {
  /**
   * Left null for a new record so the database assigns a row id on insert; the DAO then writes
   * that id back here.
   */
  public Long id;

  public String name;
  public String thumbnail;
  public String contentUrl;

  public String thumbnailUrl;
  public String updateTime;
  public String activeTime;
  public int saleType; // 售卖类别
  public int sequence; // 顺序

  public String path; // 主文件路径

  public String typeName; // 类型名称, 图片分类名称
  public String typeId; // 类型id

  public int isPainted; // 是否画过
  public String paintTime; // 填色的最新时间
  public int isOffline; // 是否下载到本地
  public int isSvgDone; // 是否执行完svg,矢量图文件
  public int isPngDone; // 是否执行完png,彩色填色图片

  public int isSubscriptionUsed; // 是否订阅时使用
  public int isNew; // 是否是新图
  public float paintProgress; // 填色进度

  /**
   * Not stored in a column. When it is set, getCategoryId and getCategoryName read from it and
   * take precedence over the stored categoryId and categoryName.
   */
  public CategoryBean category;

  /**
   * These defaults apply only through the no-argument constructor. The full constructor overwrites
   * them, and the DAO passes null when a column is NULL.
   */
  public String categoryId = "";
  public String categoryName = "";
  public String isHide = "0";
  public String signature = "";

  public String unlock_thumbnail;
  public boolean colorful; // 是否彩色

  public boolean isSpecialPic; // 是否是特殊图

  // 是否下载了svg文件
  public boolean isDownLoadSvg;
  // 是否已经解析了svg文件
  public boolean isParseSvg;

  /**
   * transient keeps these flags out of Java serialization. They also have no database column, so
   * they are false on every record built by the DAO's readEntity.
   */
  public transient boolean isRecommendSelfPageBean;

  public transient boolean isUnLockTomorrowPic;

  @Override
  public int getItemType() {
    // isRecommendSelfPageBean true gives view type 0 and anything else gives type 1, so an adapter
    // can map each value to its own layout.
    return isRecommendSelfPageBean ? 0 : 1;
  }

  /**
   * TemplateInfoDao.readEntity calls this with arguments in column order 0-26. Adding a column
   * means inserting a parameter here at the matching position.
   */
  public TemplateInfo(Long id, String name, String thumbnail, String contentUrl, String thumbnailUrl,
                      String updateTime, String activeTime, int saleType, int sequence, String path,
                      String typeName, String typeId, int isPainted, String paintTime, int isOffline,
                      int isSvgDone, int isPngDone, int isSubscriptionUsed,
                      int isNew, float paintProgress,
                      String categoryId, String categoryName, String isHide, String signature, String unlock_thumbnail, boolean colorful, boolean isSpecialPic) {
    this.id = id;
    this.name = name;
    this.thumbnail = thumbnail;
    this.contentUrl = contentUrl;
    this.thumbnailUrl = thumbnailUrl;
    this.updateTime = updateTime;
    this.activeTime = activeTime;
    this.saleType = saleType;
    this.sequence = sequence;
    this.path = path;
    this.typeName = typeName;
    this.typeId = typeId;
    this.isPainted = isPainted;
    this.paintTime = paintTime;
    this.isOffline = isOffline;
    this.isSvgDone = isSvgDone;
    this.isPngDone = isPngDone;
    this.isSubscriptionUsed = isSubscriptionUsed;
    this.isNew = isNew;
    this.paintProgress = paintProgress;

    this.categoryId = categoryId;
    this.categoryName = categoryName;
    this.isHide = isHide;
    this.signature = signature;
    this.unlock_thumbnail = unlock_thumbnail;
    this.colorful = colorful;
    this.isSpecialPic = isSpecialPic;
  }

  public TemplateInfo() {
  }


  @Override
  public boolean equals(@Nullable Object anObject) {
    // A non-TemplateInfo argument, or one whose name is null or empty, falls through to Object
    // identity comparison.
    if (anObject instanceof TemplateInfo){
      TemplateInfo templateInfo  = ((TemplateInfo)anObject);
      // Names match ignoring case, e.g. "Cat" equals "cat". If this.name is null, equalsIgnoreCase
      // returns false and identity decides.
      if (!TextUtils.isEmpty(templateInfo.getName()) && templateInfo.getName().equalsIgnoreCase(this.name)){
        return true;
      }
    }
    return super.equals(anObject);
  }

  /**
   * Names that equals matches ignoring case hash alike.
   */
  @Override
  public int hashCode() {
    // Locale.ROOT makes the lowercasing independent of the device locale. A null name hashes to 0.
    return name == null ? 0 : name.toLowerCase(Locale.ROOT).hashCode();
  }

  public boolean getColorful() {
    return this.colorful;
  }

  public void setColorful(boolean colorful) {
    this.colorful = colorful;
  }

  public String getUnlock_thumbnail() {
    return this.unlock_thumbnail;
  }

  public void setUnlock_thumbnail(String unlock_thumbnail) {
    this.unlock_thumbnail = unlock_thumbnail;
  }

  public String getSignature() {
    // Never returns null, so the DAO always binds SIGNATURE and a null field is saved as an empty
    // string.
    return signature == null ? "" : signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public String getIsHide() {
    return isHide;
  }

  public void setIsHide(String isHide) {
    this.isHide = isHide;
  }

  public CategoryBean getCategory() {
    return category;
  }

  public void setCategory(CategoryBean category) {
    this.category = category;
  }

  public String getCategoryId() {
    // An attached category wins over the stored field, so the value written to CATEGORY_ID comes
    // from the category whenever one is set.
    return getCategory() != null ? getCategory().getId() : categoryId;
  }

  public void setCategoryId(String categoryId) {
    // With a category attached, the argument is ignored and the category's id is copied instead.
    // Reading a row into such a record therefore does not take the column's value.
    if (getCategory() != null){
      this.categoryId = getCategory().getId();
    }else {
      this.categoryId = categoryId;
    }
  }

  public String getCategoryName() {
    return getCategory() != null ? getCategory().getName() : categoryName;
  }

  public void setCategoryName(String categoryName) {
    // Same rule as setCategoryId: an attached category's name replaces the argument.
    if (getCategory() != null){
      this.categoryName = getCategory().getName();
    } else {
      this.categoryName = categoryName;
    }
  }

  public boolean getIsSpecialPic() {
    return this.isSpecialPic;
  }

  public void setIsSpecialPic(boolean isSpecialPic) {
    this.isSpecialPic = isSpecialPic;
  }

  public Long getId() {
    return this.id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getThumbnail() {
    return this.thumbnail;
  }

  public void setThumbnail(String thumbnail) {
    this.thumbnail = thumbnail;
  }

  public String getContentUrl() {
    return this.contentUrl;
  }

  public void setContentUrl(String contentUrl) {
    this.contentUrl = contentUrl;
  }

  public String getThumbnailUrl() {
    return this.thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public String getUpdateTime() {
    return this.updateTime;
  }

  public void setUpdateTime(String updateTime) {
    this.updateTime = updateTime;
  }

  public String getActiveTime() {
    return this.activeTime;
  }

  public void setActiveTime(String activeTime) {
    this.activeTime = activeTime;
  }

  public int getSaleType() {
    return this.saleType;
  }

  public void setSaleType(int saleType) {
    this.saleType = saleType;
  }

  public int getSequence() {
    return this.sequence;
  }

  public void setSequence(int sequence) {
    this.sequence = sequence;
  }

  public String getPath() {
    return this.path;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public String getTypeName() {
    return this.typeName;
  }

  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }

  public String getTypeId() {
    return this.typeId;
  }

  public void setTypeId(String typeId) {
    this.typeId = typeId;
  }

  public int getIsPainted() {
    return this.isPainted;
  }

  public void setIsPainted(int isPainted) {
    this.isPainted = isPainted;
  }

  public String getPaintTime() {
    return this.paintTime;
  }

  public void setPaintTime(String paintTime) {
    this.paintTime = paintTime;
  }

  public int getIsOffline() {
    return this.isOffline;
  }

  public void setIsOffline(int isOffline) {
    this.isOffline = isOffline;
  }

  public int getIsSvgDone() {
    return this.isSvgDone;
  }

  public void setIsSvgDone(int isSvgDone) {
    this.isSvgDone = isSvgDone;
  }

  public int getIsPngDone() {
    return this.isPngDone;
  }

  public void setIsPngDone(int isPngDone) {
    this.isPngDone = isPngDone;
  }

  public int getIsSubscriptionUsed() {
    return this.isSubscriptionUsed;
  }

  public void setIsSubscriptionUsed(int isSubscriptionUsed) {
    this.isSubscriptionUsed = isSubscriptionUsed;
  }

  public int getIsNew() {
    return this.isNew;
  }

  public void setIsNew(int isNew) {
    this.isNew = isNew;
  }

  public float getPaintProgress() {
    return this.paintProgress;
  }

  public void setPaintProgress(float paintProgress) {
    this.paintProgress = paintProgress;
  }

  /**
   * Memory-only flag with no column; the DAO neither saves nor restores it.
   */
  public boolean isDownLoadSvg() {
    return isDownLoadSvg;
  }

  public void setDownLoadSvg(boolean downLoadSvg) {
    isDownLoadSvg = downLoadSvg;
  }

  /**
   * Memory-only like isDownLoadSvg; a record loaded from the database starts with false.
   */
  public boolean isParseSvg() {
    return isParseSvg;
  }

  public void setParseSvg(boolean parseSvg) {
    isParseSvg = parseSvg;
  }

  public boolean isRecommendSelfPageBean() {
    return isRecommendSelfPageBean;
  }

  public void setRecommendSelfPageBean(boolean recommendSelfPageBean) {
    isRecommendSelfPageBean = recommendSelfPageBean;
  }
}
