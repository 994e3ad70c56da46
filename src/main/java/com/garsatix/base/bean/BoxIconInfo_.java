/*
 * Describes the BoxIconInfo entity to ObjectBox: its name and number, one Property per stored
 * field, the id property and the relation to BoxRedirectDto. The EntityInfo getters at the end
 * return the constants declared above them. The relation takes its target's info from
 * BoxRedirectDto_.__INSTANCE and reads the ToOne straight from the entity's field.
 */
package com.garsatix.base.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Meta data of BoxIconInfo for the ObjectBox API; redirectDtoToOne describes the relation that
 * BoxIconInfo's ToOne field is built on. Its target id lives in the ToOne itself (a virtual
 * property), so a relation with no target resolves to null without a store. No BoxStore is opened
 * by the app, so no cursor factory is given.
 */
public final class BoxIconInfo_ implements EntityInfo<BoxIconInfo> {

    public static final String __ENTITY_NAME = "BoxIconInfo";
    /**
     * The entity's number in the ObjectBox model; BoxRedirectDto_ uses a different one for its own
     * entity.
     */
    public static final int __ENTITY_ID = 2;
    public static final Class<BoxIconInfo> __ENTITY_CLASS = BoxIconInfo.class;
    public static final String __DB_NAME = "BoxIconInfo";

    /**
     * This must be created before the Property constants below. Static fields initialise in text
     * order and each Property takes it as its entity, so moved lower, every Property would get
     * null.
     */
    public static final BoxIconInfo_ __INSTANCE = new BoxIconInfo_();

    /**
     * The arguments are ordinal, property id, Java type, field name, the id flag and the database
     * name. Ordinals count from 0 and ids from 1 here, so entityId is ordinal 0 with id 1.
     */
    public static final Property<BoxIconInfo> entityId =
            new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");
    public static final Property<BoxIconInfo> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    public static final Property<BoxIconInfo> tabName = new Property<>(__INSTANCE, 2, 3, String.class, "tabName");
    public static final Property<BoxIconInfo> redirectType = new Property<>(__INSTANCE, 3, 4, int.class, "redirectType");
    public static final Property<BoxIconInfo> tabType = new Property<>(__INSTANCE, 4, 5, String.class, "tabType");
    public static final Property<BoxIconInfo> beforeTabIcon = new Property<>(__INSTANCE, 5, 6, String.class, "beforeTabIcon");
    public static final Property<BoxIconInfo> afterTabIcon = new Property<>(__INSTANCE, 6, 7, String.class, "afterTabIcon");
    public static final Property<BoxIconInfo> defaultBeforeTabIcon = new Property<>(__INSTANCE, 7, 8, int.class, "defaultBeforeTabIcon");
    public static final Property<BoxIconInfo> defaultAfterTabIcon = new Property<>(__INSTANCE, 8, 9, int.class, "defaultAfterTabIcon");
    public static final Property<BoxIconInfo> beforeFontColor = new Property<>(__INSTANCE, 9, 10, String.class, "beforeFontColor");
    public static final Property<BoxIconInfo> afterFontColor = new Property<>(__INSTANCE, 10, 11, String.class, "afterFontColor");
    public static final Property<BoxIconInfo> tabIconTransparent = new Property<>(__INSTANCE, 11, 12, int.class, "tabIconTransparent");
    public static final Property<BoxIconInfo> tabTextColorTransparent = new Property<>(__INSTANCE, 12, 13, int.class, "tabTextColorTransparent");
    public static final Property<BoxIconInfo> isGif = new Property<>(__INSTANCE, 13, 14, boolean.class, "isGif");
    /**
     * In this six-argument form the boolean is ObjectBox's virtual flag, not the id flag of
     * entityId's seven-argument form; the value is the ToOne's target id.
     */
    public static final Property<BoxIconInfo> redirectDtoToOneId =
            new Property<>(__INSTANCE, 14, 15, long.class, "redirectDtoToOneId", true);

    /**
     * The array order follows the ordinals 0 to 14, so each property's index equals its ordinal. A
     * field added to the entity needs both a constant and a place here.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BoxIconInfo>[] __ALL_PROPERTIES = new Property[]{entityId, id, tabName, redirectType,
            tabType, beforeTabIcon, afterTabIcon, defaultBeforeTabIcon, defaultAfterTabIcon, beforeFontColor,
            afterFontColor, tabIconTransparent, tabTextColorTransparent, isGif, redirectDtoToOneId};

    public static final Property<BoxIconInfo> __ID_PROPERTY = entityId;

    /**
     * Joins the source info, the target info, the property holding the target id and a getter for
     * the ToOne. The anonymous getter reads entity.redirectDtoToOne directly, so that field must
     * stay visible from this package.
     */
    public static final RelationInfo<BoxIconInfo, BoxRedirectDto> redirectDtoToOne =
            new RelationInfo<>(__INSTANCE, BoxRedirectDto_.__INSTANCE, redirectDtoToOneId,
                    new ToOneGetter<BoxIconInfo, BoxRedirectDto>() {
                        @Override
                        public ToOne<BoxRedirectDto> getToOne(BoxIconInfo entity) {
                            return entity.redirectDtoToOne;
                        }
                    });

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<BoxIconInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<BoxIconInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<BoxIconInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<BoxIconInfo> getIdGetter() {
        // Reads the id straight from the entity's entityId field, the same field that
        // __ID_PROPERTY describes.
        return entity -> entity.entityId;
    }

    @Override
    public CursorFactory<BoxIconInfo> getCursorFactory() {
        return null;
    }
}
