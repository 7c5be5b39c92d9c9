package com.cytavel.hlph.map.usergrowth.recommend;

/**
 * How a recommend area polygon is drawn: fill colour, outline colour and outline width.
 */
public class HLPHAreaStyle {
    private int fillColor;
    private int strokeColor;
    private int strokeWidth;

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
