package com.cytavel.vehicleplatform.view.dialog.auth;

/**
 * What the caller puts in the failure dialog: the content, the two buttons' texts, their text
 * colours (colour resources) and backgrounds (drawable resources); 0 keeps the default.
 */
public class OrderAuthFailureDialogParams {

    private String contentTxt;
    private String positiveTxt;
    private String negativeTxt;
    private int positiveTxtColor;
    private int negativeTxtColor;
    private int positiveBg;
    private int negativeBg;

    public String getContentTxt() {
        return contentTxt;
    }

    public void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
    }

    public String getPositiveTxt() {
        return positiveTxt;
    }

    public void setPositiveTxt(String positiveTxt) {
        this.positiveTxt = positiveTxt;
    }

    public String getNegativeTxt() {
        return negativeTxt;
    }

    public void setNegativeTxt(String negativeTxt) {
        this.negativeTxt = negativeTxt;
    }

    public int getPositiveTxtColor() {
        return positiveTxtColor;
    }

    public void setPositiveTxtColor(int positiveTxtColor) {
        this.positiveTxtColor = positiveTxtColor;
    }

    public int getNegativeTxtColor() {
        return negativeTxtColor;
    }

    public void setNegativeTxtColor(int negativeTxtColor) {
        this.negativeTxtColor = negativeTxtColor;
    }

    public int getPositiveBg() {
        return positiveBg;
    }

    public void setPositiveBg(int positiveBg) {
        this.positiveBg = positiveBg;
    }

    public int getNegativeBg() {
        return negativeBg;
    }

    public void setNegativeBg(int negativeBg) {
        this.negativeBg = negativeBg;
    }
}
