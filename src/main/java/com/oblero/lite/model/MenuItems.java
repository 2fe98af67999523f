/*
 * Describes one menu entry. It is either parsed by Gson from JSON or built in code with the
 * constructor. Every field has a getter and a setter, so titles, order, flags and badge counts can
 * be changed after creation. ParentId is held as a string while MenuId is an int, so comparing the
 * two needs a conversion on one side.
 */
package com.oblero.lite.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenuItems implements Serializable {

    @SerializedName(value = "MenuId")
    private int menuId;
    @SerializedName(value = "MenuCode")
    private String menuCode;
    @SerializedName(value = "MenuTitle")
    private String menuTitle;
    @SerializedName(value = "SortOrder")
    private int sortOrder;
    /**
     * The key IsDrawerable lands in isDrawerEnable, whose accessors are isDrawerEnable and
     * setDrawerEnable.
     */
    @SerializedName(value = "IsDrawerable")
    private boolean isDrawerEnable;
    @SerializedName(value = "IsHomeMenu")
    private boolean isHomeMenu;
    @SerializedName(value = "IsParent")
    private boolean isParent;
    @SerializedName(value = "ParentId")
    private String parentId;
    @SerializedName(value = "BadgeCount")
    private int badgeCount;

    /**
     * Sets every field except isHomeMenu, which stays false for objects built here until
     * setHomeMenu is called. For example, new MenuItems(3, code, title, 1, true, false, "0", 5)
     * gives a drawer entry with badge 5, and isHomeMenu reports false. Gson-built objects take
     * that flag from IsHomeMenu instead.
     */
    public MenuItems(int menuId, String menuCode, String menuTitle, int sortOrder, boolean isDrawerEnable, boolean isParent, String parentId, int badgeCount) {
        this.menuId = menuId;
        this.menuCode = menuCode;
        this.menuTitle = menuTitle;
        this.sortOrder = sortOrder;
        this.isDrawerEnable = isDrawerEnable;
        this.isParent = isParent;
        this.parentId = parentId;
        this.badgeCount = badgeCount;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isDrawerEnable() {
        return isDrawerEnable;
    }

    public void setDrawerEnable(boolean drawerEnable) {
        isDrawerEnable = drawerEnable;
    }

    public boolean isHomeMenu() {
        return isHomeMenu;
    }

    public void setHomeMenu(boolean homeMenu) {
        isHomeMenu = homeMenu;
    }

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }
}
