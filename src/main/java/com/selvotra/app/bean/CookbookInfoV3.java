/*
 * Serializable recipe summary holding an id, a name, an image, comment text, creator details, a
 * float time value, two boolean flags and lists of position and material entries. Each field is
 * reached through a plain getter and setter with no validation, so callers get back exactly what
 * was stored, including null lists and strings.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.List;

public class CookbookInfoV3 implements Serializable {

    private List<PositionDescBean> positionDesc;
    public List<PositionDescBean> getPositionDesc() {
        return positionDesc;
    }

    public void setPositionDesc(List<PositionDescBean> positionDesc) {
        this.positionDesc = positionDesc;
    }

    /**
     * Stored as an int; a long menuId from CookbookInfo or DeviceState has to fit in 32 bits to
     * survive the cast into this field.
     */
    private int menuId;//	菜谱id

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    private String menuName;//	菜谱名称

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    private String menuImg;//	菜谱图片

    public String getMenuImg() {
        return menuImg;
    }

    public void setMenuImg(String menuImg) {
        this.menuImg = menuImg;
    }

    private String menuComment;//	摘要信息

    public String getMenuComment() {
        return menuComment;
    }

    public void setMenuComment(String menuComment) {
        this.menuComment = menuComment;
    }

    private String creatorName;//	创作者信息

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    private String creatorPostion;//	创作者职位信息

    public String getCreatorPostion() {
        return creatorPostion;
    }

    public void setCreatorPostion(String creatorPostion) {
        this.creatorPostion = creatorPostion;
    }
    /**
     * Starts at -1 rather than 0, so a record whose creator id was never set can be told apart
     * from one explicitly set to 0.
     */
    private int creatorId=-1;
    public int getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(int creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * Float, the same type as usetime in CookbookInfo, so the value copies across without
     * conversion.
     */
    private float usetime;

    public float getUsetime() {
        return usetime;
    }

    public void setUsetime(float usetime) {
        this.usetime = usetime;
    }

    /**
     * collection and favorite are separate fields; setting one never changes the other.
     */
    private boolean collection;//	是否收藏

    public boolean isCollection() {
        return collection;
    }

    public void setCollection(boolean collection) {
        this.collection = collection;
    }

    private boolean favorite;

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /**
     * Holds MaterialInfoV3 entries, not the CookbookMaterialDto type held by CookbookInfo, so the
     * two classes' material lists cannot be assigned to each other directly.
     */
    private List<MaterialInfoV3> material;//材料数组对象

    public List<MaterialInfoV3> getMaterial() {
        return material;
    }

    public void setMaterial(List<MaterialInfoV3> material) {
        this.material = material;
    }

    private String creatorImg;

    public String getCreatorImg() {
        return creatorImg;
    }

    public void setCreatorImg(String creatorImg) {
        this.creatorImg = creatorImg;
    }
}
