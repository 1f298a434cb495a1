/*
 * Serializable recipe record with an id, a name, a float time value and lists of position,
 * material, command and image entries, plus two boolean UI flags that start false. getName and
 * getMenuName both return the same menuName field, so either accessor reflects what setMenuName
 * stored.
 */
package com.selvotra.app.bean;

import java.io.Serializable;
import java.util.List;

public class CookbookInfo implements Serializable {
    /**
     * Selection flag; it starts false and changes only through setChoose.
     */
    private boolean isChoose = false;

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public boolean isCooking() {
        return isCooking;
    }

    public void setCooking(boolean cooking) {
        isCooking = cooking;
    }

    /**
     * Not explicitly initialised, so it starts false; being non-transient, it is written out by
     * Java serialization along with the other fields.
     */
    private boolean isCooking;//是否正在炒菜

    private List<PositionDescBean> positionDesc;

    public List<PositionDescBean> getPositionDesc() {
        return positionDesc;
    }

    public void setPositionDesc(List<PositionDescBean> positionDesc) {
        this.positionDesc = positionDesc;
    }

    /**
     * Held as a long, unlike the int menuId in CookbookInfoV3, so copying an id into that class
     * needs a narrowing cast.
     */
    private long menuId;

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    private String menuName;

    public String getName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    private List<CookbookMaterialDto> material;
    public List<CookbookMaterialDto> getMaterial() {
        return material;
    }

    public void setMaterial(List<CookbookMaterialDto> material) {
        this.material = material;
    }

    private List<MenuCommandDto> command;
    public List<MenuCommandDto> getCommand() {
        return command;
    }

    public void setCommand(List<MenuCommandDto> command) {
        this.command = command;
    }

    private List<CookbookImageDto> menuImageDto;
    public List<CookbookImageDto> getMenuImageDto() {
        return menuImageDto;
    }

    public void setMenuImageDto(List<CookbookImageDto> menuImageDto) {
        this.menuImageDto = menuImageDto;
    }

    private float usetime;
    public float getUsetime() {
        return usetime;
    }

    public void setUsetime(float usetime) {
        this.usetime = usetime;
    }

    public String getMenuName() {
        return menuName;
    }


}
