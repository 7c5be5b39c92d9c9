package com.cytavel.bundlelibrary.business.view.swh.model.entity;

import com.cytavel.bundlelibrary.model.Model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One tab of a {@link com.cytavel.bundlelibrary.business.view.swh.SwitchBtnGroup}: its name, its
 * type (which business it opens) and the JSON object it was read from.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TabItem implements Serializable {

    private String name;
    private int type;
    private Model originData;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Model getOriginData() {
        return originData;
    }

    public void setOriginData(Model originData) {
        this.originData = originData;
    }
}
