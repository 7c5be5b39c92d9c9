package com.talrelia.ckshare;

/**
 * What one share sends: its type (the share board's item), the text and link, an image (by url,
 * local path, Base64 or bitmap) and, for a WeChat mini program, its user name, path and type.
 */
public class ShareInfo {

    private int shareType;
    private String title;
    private String desc;
    private String content;
    private String shareUrl;
    private String imageUrl;
    private String shareImageUrl;
    private String imagePath;
    private String imageBase64;
    private android.graphics.Bitmap shareImageBtmp;
    private String miniProgramUserName;
    private String miniProgramPath;
    private int miniProgramType;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public android.graphics.Bitmap getShareImageBtmp() {
        return shareImageBtmp;
    }

    public void setShareImageBtmp(android.graphics.Bitmap shareImageBtmp) {
        this.shareImageBtmp = shareImageBtmp;
    }

    public String getMiniProgramUserName() {
        return miniProgramUserName;
    }

    public void setMiniProgramUserName(String miniProgramUserName) {
        this.miniProgramUserName = miniProgramUserName;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }
}
