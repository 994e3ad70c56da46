/*
 * ObjectBox entity describing one bottom tab: remote before and after icons, local default icon
 * ids, font colours, transparency flags and a redirect type. Its redirect data has two sources, a
 * local BoxRedirectDto in a field that is not stored and a stored ToOne relation. getRedirectDto
 * and getRedirectDtoString check the local field first and fall back to the relation target,
 * turning a local dto into JSON with Gson.
 */
package com.garsatix.base.bean;

import com.google.gson.Gson;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToOne;

import java.io.Serializable;

@Entity
public class BoxIconInfo implements Serializable {
    /**
     * Store handle that ObjectBox fills in for relation use; the transient keyword keeps it out of
     * Java serialization.
     */
    transient BoxStore __boxStore;
    //主键
    @Id
    public long entityId;
    /**
     * 唯一值标记
     */
    private String id;
    /**
     * tab名称
     */
    private String tabName;
    /**
     * icon跳转类型
     */
    private int redirectType;
    /**
     * 类型tab
     */
    private String tabType;
    /**
     * 底部选中之前的tab_icon
     */
    private String beforeTabIcon;
    /**
     * 底部选中之后的tab_icon
     */
    private String afterTabIcon;
    /**
     * 底部选中之前的默认tab_icon
     */
    private int defaultBeforeTabIcon;
    /**
     * 底部选中之后的默认tab_icon
     */
    private int defaultAfterTabIcon;
    /**
     * 底部选中之前的颜色
     */
    private String beforeFontColor;
    /**
     * 底部选中之后的颜色
     */
    private String afterFontColor;
    /**
     * Icon是否透明
     */
    private int tabIconTransparent;

    /**
     * 字体颜色是否透明
     */
    private int tabTextColorTransparent;

    //忽略的字段
    @Transient
    private BoxRedirectDto redirectDto;

    /**
     * 是否是gif动画
     */
    private boolean isGif;

    /**
     * Business identifier, separate from the long store key entityId, which is a public field
     * without accessors.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int getRedirectType() {
        return redirectType;
    }

    public void setRedirectType(int redirectType) {
        this.redirectType = redirectType;
    }

    public int getTabIconTransparent() {
        return tabIconTransparent;
    }

    public String getTabType() {
        return tabType;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    /**
     * A locally set dto wins and is turned into JSON with Gson. Otherwise the related object's
     * stored redirectDtoString is returned, and null when there is no relation target either.
     */
    public String getRedirectDtoString() {
        if(redirectDto !=null){
            return new Gson().toJson(redirectDto);
        }
        // Reached only when the local dto is null, so this call returns the relation target, or
        // null when none is set.
        BoxRedirectDto target = getRedirectDto();
        return target == null ? null : target.redirectDtoString;
    }

    public String getBeforeTabIcon() {
        return beforeTabIcon;
    }

    public void setBeforeTabIcon(String beforeTabIcon) {
        this.beforeTabIcon = beforeTabIcon;
    }

    public String getAfterTabIcon() {
        return afterTabIcon;
    }

    public void setAfterTabIcon(String afterTabIcon) {
        this.afterTabIcon = afterTabIcon;
    }


    public int getDefaultBeforeTabIcon() {
        return defaultBeforeTabIcon;
    }

    public void setDefaultBeforeTabIcon(int defaultBeforeTabIcon) {
        this.defaultBeforeTabIcon = defaultBeforeTabIcon;
    }

    public int getDefaultAfterTabIcon() {
        return defaultAfterTabIcon;
    }

    public void setDefaultAfterTabIcon(int defaultAfterTabIcon) {
        this.defaultAfterTabIcon = defaultAfterTabIcon;
    }

    public String getBeforeFontColor() {
        return beforeFontColor;
    }

    public void setBeforeFontColor(String beforeFontColor) {
        this.beforeFontColor = beforeFontColor;
    }

    public String getAfterFontColor() {
        return afterFontColor;
    }

    public void setAfterFontColor(String afterFontColor) {
        this.afterFontColor = afterFontColor;
    }

    //获取参数dto
    public BoxRedirectDto getRedirectDto() {
        // The local dto wins whenever it is non-null; only otherwise is the ToOne target read.
        return redirectDto==null ? redirectDtoToOne.getTarget() : redirectDto;
    }

    /**
     * Sets only the unstored local field and leaves the ToOne relation as it is; while the value
     * is non-null both getters return it instead of the relation target, and passing null makes
     * them fall back to the relation.
     */
    public void setRedirectDto(BoxRedirectDto redirectDto) {
        this.redirectDto = redirectDto;
    }

    public void setTabIconTransparent(int tabIconTransparent) {
        this.tabIconTransparent = tabIconTransparent;
    }

    public int getTabTextColorTransparent() {
        return tabTextColorTransparent;
    }

    public void setTabTextColorTransparent(int tabTextColorTransparent) {
        this.tabTextColorTransparent = tabTextColorTransparent;
    }

    public boolean isGif() {
        return isGif;
    }

    /**
     * The field is named isGif while the setter is setGif, so isGif() and setGif(boolean) form the
     * accessor pair.
     */
    public void setGif(boolean gif) {
        isGif = gif;
    }

    /**
     * Built in the field initializer with this, so every instance, including ones the store
     * creates, gets its own relation bound to BoxIconInfo_.redirectDtoToOne.
     */
    public ToOne<BoxRedirectDto> redirectDtoToOne = new ToOne<>(this, BoxIconInfo_.redirectDtoToOne);
}
