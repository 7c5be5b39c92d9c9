package com.cytavel.platform.scan.internal.manual.model.entity;

/**
 * A bike number as the platform knows it: its bike type, whether a business takes it by OCR, and how
 * it was read (scanBy, "ocr" for a number read off the bike).
 */
public class CheckBikeNo {

    public String bikeNo;

    public String bikeType;

    public boolean ocrAction;

    public String scanBy;

    public String getBikeType() {
        return bikeType;
    }

    public boolean needOcrAction() {
        return ocrAction;
    }
}
