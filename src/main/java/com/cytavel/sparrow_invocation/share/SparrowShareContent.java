package com.cytavel.sparrow_invocation.share;

/** What a "share" call shares: the texts, the link, the image, the QR background and a mini program. */
public class SparrowShareContent {
    private String title;
    private String desc;
    private String content;
    private String shareUrl;
    private String shareImageUrl;
    private String qrShareImg;
    private String programId;
    private String programPath;
    private Integer programType;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getShareUrl() { return shareUrl; }
    public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
    public String getShareImageUrl() { return shareImageUrl; }
    public void setShareImageUrl(String shareImageUrl) { this.shareImageUrl = shareImageUrl; }
    public String getQrShareImg() { return qrShareImg; }
    public void setQrShareImg(String qrShareImg) { this.qrShareImg = qrShareImg; }
    public String getProgramId() { return programId; }
    public void setProgramId(String programId) { this.programId = programId; }
    public String getProgramPath() { return programPath; }
    public void setProgramPath(String programPath) { this.programPath = programPath; }
    public Integer getProgramType() { return programType; }
    public void setProgramType(Integer programType) { this.programType = programType; }
}
