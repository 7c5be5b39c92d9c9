package com.cytavel.bundlelibrary.imgupload.model.entity;

/**
 * The answer to a file upload: where the stored file can be read.
 */
public class FileUploadResult {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
