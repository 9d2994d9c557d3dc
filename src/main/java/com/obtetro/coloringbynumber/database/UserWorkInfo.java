/*
 * Describes one user's coloring work on a picture. It holds the type and category the work belongs
 * to, painting progress and used colors as JSON strings, the svg file name, time values, finished
 * and hidden flags, a signature, an active time and three extend strings. Only getActiveTime and
 * getSignature replace null with ""; every other getter returns the stored value as is. The
 * defaults "" and "0" on categoryId, categoryName, signature and isHide hold only for the no-arg
 * constructor, because the full constructor overwrites them with whatever is passed, null
 * included.
 */
package com.obtetro.coloringbynumber.database;

public class UserWorkInfo {
    /**
     * Boxed Long so a work without a stored id can be represented as null.
     */
    public Long id;

    //分类名
    public String typeName;

    //分类id
    public String typeId;

    //涂色进度
    public String paintPathJson;

    //涂色文件名
    public String svgFileName;

    //创建时间
    public long paintTime;

    //是否涂完
    public int isFinished;

    //涂过的颜色
    public String finishColorJson;

    //内容id
    public long imgInfoId;

    //进度
    public float paintProgress;

    //二级分类ID
    public String categoryId = "";

    //二级分类名
    public String categoryName = "";

    //是否隐藏
    public String isHide = "0";

    //完成游戏时间戳
    public long challengeFinishTime;

    //签名
    public String signature = "";

    //活跃时间
    public String activeTime;

    //扩展1
    public String extend1;
    //扩展2
    public String extend2;
    //扩展3
    public String extend3;



    /**
     * Argument order differs from field order: extend1 to extend3 are the 15th to 17th arguments,
     * ahead of signature (18th) and activeTime (19th). Positional callers must follow this order,
     * because a swap between the String arguments still compiles.
     */
    public UserWorkInfo(Long id, String typeName, String typeId, String paintPathJson, String svgFileName, long paintTime, int isFinished, String finishColorJson, long imgInfoId, float paintProgress, String categoryId, String categoryName, String isHide, long challengeFinishTime, String extend1, String extend2, String extend3, String signature, String activeTime) {
        this.id = id;
        this.typeName = typeName;
        this.typeId = typeId;
        this.paintPathJson = paintPathJson;
        this.svgFileName = svgFileName;
        this.paintTime = paintTime;
        this.isFinished = isFinished;
        this.finishColorJson = finishColorJson;
        this.imgInfoId = imgInfoId;
        this.paintProgress = paintProgress;
        // These assignments replace the "" and "0" initializers, so a null argument leaves the
        // field null; only signature and activeTime are shielded by their getters.
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.isHide = isHide;
        this.challengeFinishTime = challengeFinishTime;
        this.extend1 = extend1;
        this.extend2 = extend2;
        this.extend3 = extend3;
        this.signature = signature;
        this.activeTime = activeTime;
    }

    public String getActiveTime() {
        // Turns null into "" so callers can compare or concatenate without a null check; the field
        // itself stays null.
        if (activeTime == null) {
            return "";
        } else {
            return this.activeTime;
        }
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public long getChallengeFinishTime() {
        return this.challengeFinishTime;
    }

    public String getExtend1() {
        return this.extend1;
    }

    public String getExtend2() {
        return this.extend2;
    }

    public String getExtend3() {
        return this.extend3;
    }

    public String getFinishColorJson() {
        return this.finishColorJson;
    }

    public Long getId() {
        return this.id;
    }

    public long getImgInfoId() {
        return this.imgInfoId;
    }

    public int getIsFinished() {
        return this.isFinished;
    }

    /**
     * The flag is a String, "0" on a no-arg instance, and can be null if null was set or passed to
     * the full constructor.
     */
    public String getIsHide() {
        return this.isHide;
    }

    public String getPaintPathJson() {
        return this.paintPathJson;
    }

    public float getPaintProgress() {
        return this.paintProgress;
    }

    public long getPaintTime() {
        return this.paintTime;
    }

    public String getSignature() {
        // Follows the same null-to-"" rule as getActiveTime, so setSignature(null) reads back as
        // "".
        if (signature == null) {
            return "";
        } else {
            return signature;
        }
    }

    public String getSvgFileName() {
        return this.svgFileName;
    }

    public String getTypeId() {
        return this.typeId;
    }

    public String getTypeName() {
        return this.typeName;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setChallengeFinishTime(long challengeFinishTime) {
        this.challengeFinishTime = challengeFinishTime;
    }

    public void setExtend1(String extend1) {
        this.extend1 = extend1;
    }

    public void setExtend2(String extend2) {
        this.extend2 = extend2;
    }

    public void setExtend3(String extend3) {
        this.extend3 = extend3;
    }

    public void setFinishColorJson(String finishColorJson) {
        this.finishColorJson = finishColorJson;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImgInfoId(long imgInfoId) {
        this.imgInfoId = imgInfoId;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public void setIsHide(String isHide) {
        this.isHide = isHide;
    }

    public void setPaintPathJson(String paintPathJson) {
        this.paintPathJson = paintPathJson;
    }

    public void setPaintProgress(float paintProgress) {
        this.paintProgress = paintProgress;
    }

    public void setPaintTime(long paintTime) {
        this.paintTime = paintTime;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSvgFileName(String svgFileName) {
        this.svgFileName = svgFileName;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Keeps the initializers: categoryId, categoryName and signature are "", isHide is "0", the
     * numbers are 0 and id and the other strings are null.
     */
    public UserWorkInfo(){

    }
}
