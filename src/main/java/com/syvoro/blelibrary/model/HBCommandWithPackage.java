/*
 * Holds a list of byte-array packages exactly as passed in; the list is stored and returned by
 * reference, with no copying or size checks.
 */
package com.syvoro.blelibrary.model;

import java.util.List;

/**
 * 指定包数据的生成
 */
public class HBCommandWithPackage {
    private List<byte[]> packages;

    /**
     * 构造器
     */
    public HBCommandWithPackage(List<byte[]> rawPackages) {
        this.packages = rawPackages;
    }

    public List<byte[]> getPackages() {
        return packages;
    }

    public void setPackages(List<byte[]> packages) {
        this.packages = packages;
    }
}
