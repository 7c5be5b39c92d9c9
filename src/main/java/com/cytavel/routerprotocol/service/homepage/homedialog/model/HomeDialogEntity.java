package com.cytavel.routerprotocol.service.homepage.homedialog.model;

/**
 * One homepage dialog in the chain: its window type (the handler key), its data, its order weight and
 * whether it may show alongside others.
 */
public class HomeDialogEntity {
    private String popupWindowType;
    private Object popupWindowData;
    private int weight;
    private boolean showIfExist;

    public String getPopupWindowType() {
        return popupWindowType;
    }

    public void setPopupWindowType(String popupWindowType) {
        this.popupWindowType = popupWindowType;
    }

    public Object getPopupWindowData() {
        return popupWindowData;
    }

    public void setPopupWindowData(Object popupWindowData) {
        this.popupWindowData = popupWindowData;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public boolean getShowIfExist() {
        return showIfExist;
    }

    public void setShowIfExist(boolean showIfExist) {
        this.showIfExist = showIfExist;
    }
}
