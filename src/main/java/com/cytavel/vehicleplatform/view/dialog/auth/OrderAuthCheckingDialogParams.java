package com.cytavel.vehicleplatform.view.dialog.auth;

/**
 * What the caller puts in the checking dialog: its title, its content and the positive button's
 * background (a drawable resource, 0 for the default).
 */
public class OrderAuthCheckingDialogParams {

    private String mainTitleTxt;
    private String contentTxt;
    private int positiveBtnBg;

    public String getMainTitleTxt() {
        return mainTitleTxt;
    }

    public void setMainTitleTxt(String mainTitleTxt) {
        this.mainTitleTxt = mainTitleTxt;
    }

    public String getContentTxt() {
        return contentTxt;
    }

    public void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
    }

    public int getPositiveBtnBg() {
        return positiveBtnBg;
    }

    public void setPositiveBtnBg(int positiveBtnBg) {
        this.positiveBtnBg = positiveBtnBg;
    }
}
