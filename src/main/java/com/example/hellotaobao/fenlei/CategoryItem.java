/*
 * An unchanging pair of a display name and an image resource id, read by the adapter to fill one
 * row.
 */
package com.example.hellotaobao.fenlei;

public class CategoryItem {
    private String name;
    private int imageResId;

    public CategoryItem(String name, int imageResId) {
        this.name = name;
        this.imageResId = imageResId;
    }

    int getImageResId() {
        return imageResId;
    }

    public String getName() {
        return name;
    }
}
