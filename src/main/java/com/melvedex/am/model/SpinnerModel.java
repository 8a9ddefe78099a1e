/*
 * Wraps a Parse layout record as an id and display name pair; the id always comes from the
 * record's object id, and the name stays null when the record has no "name" key.
 */
package com.melvedex.am.model;

import com.parse.ParseObject;

public class SpinnerModel {

    private String layoutCategoryId;
    private String layoutCategoryName;

    public SpinnerModel(ParseObject layout) {
        setLayoutCategoryId(layout.getObjectId());
        if (layout.has("name")) {
            setLayoutCategoryName(layout.getString("name"));
        }
    }

    public String getLayoutCategoryId() {
        return layoutCategoryId;
    }

    public void setLayoutCategoryId(String layoutCategoryId) {
        this.layoutCategoryId = layoutCategoryId;
    }

    public String getLayoutCategoryName() {
        return layoutCategoryName;
    }

    public void setLayoutCategoryName(String layoutCategoryName) {
        this.layoutCategoryName = layoutCategoryName;
    }
}
