/*
 * Carries one banner entry's texts, links and image addresses as public fields with getters and
 * setters, and gives the banner widget its image through the getXBannerUrl override of
 * SimpleBannerInfo.
 */
package com.obtetro.coloringbynumber.database;

import com.ly.xbanner.entity.SimpleBannerInfo;

public class BannerImgBean extends SimpleBannerInfo {
    public String content;
    public String templateName;
    public String typeName;
    public String categoryName;
    public String type;
    public String svg;
    public String imageUrl_iphone;
    public String imageUrl_ipad;
    public String shareAddress;
    public String noApp;
    public String hadApp;
    /**
     * Starts at 0 and changes only through setDownloadProgress or a direct field write; the class
     * never changes it itself.
     */
    public int downloadProgress;
    /**
     * Default is six hex digits with no leading #; there is no getter or setter, so callers read
     * and write the field directly.
     */
    public String startColor = "f5f5f5";//开始颜色



    public String getCategoryName() {
        return categoryName;
    }

    public String getContent() {
        return content;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public String getHadApp() {
        return hadApp;
    }

    public String getImageUrl_ipad() {
        return imageUrl_ipad;
    }

    public String getImageUrl_iphone() {
        return imageUrl_iphone;
    }

    public String getNoApp() {
        return noApp;
    }

    public String getShareAddress() {
        return shareAddress;
    }

    public String getSvg() {
        return svg;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setHadApp(String hadApp) {
        this.hadApp = hadApp;
    }

    public void setImageUrl_ipad(String imageUrl_ipad) {
        this.imageUrl_ipad = imageUrl_ipad;
    }

    public void setImageUrl_iphone(String imageUrl_iphone) {
        this.imageUrl_iphone = imageUrl_iphone;
    }

    public void setNoApp(String noApp) {
        this.noApp = noApp;
    }

    public void setShareAddress(String shareAddress) {
        this.shareAddress = shareAddress;
    }

    public void setSvg(String svg) {
        this.svg = svg;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * 呼出图片资源地址
     *
     * @return 图片资源地址
     */
    @Override
    public Object getXBannerUrl() {
        // The banner loads imageUrl_iphone; imageUrl_ipad is never returned here, and a null value
        // passes straight through to the banner.
        return imageUrl_iphone;
    }

    /**
     * Public int with no accessor, declared after the methods; it stays 0 until a caller sets it.
     */
    public int resId;
}
