/*
 * Serializable tree node for recipe classifications: each node carries its own id, name, image,
 * comment and count, nests further nodes through child, and lists recipes through menu. All fields
 * are plain getters and setters with no validation, so either list may be null when a level does
 * not fill it.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One classification node: a type with its child types and, on the third level, its recipes.
 */
public class ClassifyVO implements Serializable {
    private int typeId;
    private String typeName;
    private String typeImg;
    private String comment;
    /**
     * typeCount is stored as given; nothing here ties it to the size of child or menu.
     */
    private int typeCount;
    /**
     * Recursive: each child is itself a ClassifyVO, so walking the tree means recursing through
     * getChild until it returns null or an empty list.
     */
    private List<ClassifyVO> child;
    private List<SubClassifyMenuVO> menu;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeImg() {
        return typeImg;
    }

    public void setTypeImg(String typeImg) {
        this.typeImg = typeImg;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getTypeCount() {
        return typeCount;
    }

    public void setTypeCount(int typeCount) {
        this.typeCount = typeCount;
    }

    public List<ClassifyVO> getChild() {
        return child;
    }

    public void setChild(List<ClassifyVO> child) {
        this.child = child;
    }

    public List<SubClassifyMenuVO> getMenu() {
        return menu;
    }

    public void setMenu(List<SubClassifyMenuVO> menu) {
        this.menu = menu;
    }
}
