package com.briverix.readingtea.bean;

/**
 * A news column (ColumnID, ColumnName) or news type (typeId, typeName) to choose from when
 * writing news: its id and name.
 */
public class NewsBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
