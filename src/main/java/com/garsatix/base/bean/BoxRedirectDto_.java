/*
 * Describes BoxRedirectDto to ObjectBox: its name and number, one Property for each of its four
 * stored fields, its id property and its id getter. BoxIconInfo_ uses __INSTANCE as the target
 * side of its redirect relation.
 */
package com.garsatix.base.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Meta data of BoxRedirectDto for the ObjectBox API, as the target of BoxIconInfo's relation.
 * No BoxStore is opened by the app, so no cursor factory is given.
 */
public final class BoxRedirectDto_ implements EntityInfo<BoxRedirectDto> {

    public static final String __ENTITY_NAME = "BoxRedirectDto";
    public static final int __ENTITY_ID = 3;
    public static final Class<BoxRedirectDto> __ENTITY_CLASS = BoxRedirectDto.class;
    public static final String __DB_NAME = "BoxRedirectDto";

    /**
     * This must precede the Property constants, which take it as their entity while statics
     * initialise in text order.
     */
    public static final BoxRedirectDto_ __INSTANCE = new BoxRedirectDto_();

    public static final Property<BoxRedirectDto> entityId =
            new Property<>(__INSTANCE, 0, 1, long.class, "entityId", true, "entityId");
    public static final Property<BoxRedirectDto> redirectType =
            new Property<>(__INSTANCE, 1, 2, int.class, "redirectType");
    public static final Property<BoxRedirectDto> redirectUrl =
            new Property<>(__INSTANCE, 2, 3, java.util.List.class, "redirectUrl");
    public static final Property<BoxRedirectDto> redirectDtoString =
            new Property<>(__INSTANCE, 3, 4, String.class, "redirectDtoString");

    /**
     * Ordinals 0 to 3 in order, so each property's index in this array equals its ordinal.
     */
    @SuppressWarnings("unchecked")
    public static final Property<BoxRedirectDto>[] __ALL_PROPERTIES = new Property[]{entityId, redirectType, redirectUrl, redirectDtoString};

    public static final Property<BoxRedirectDto> __ID_PROPERTY = entityId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<BoxRedirectDto> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<BoxRedirectDto>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<BoxRedirectDto> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<BoxRedirectDto> getIdGetter() {
        // Reads the @Id field entityId directly from the entity.
        return entity -> entity.entityId;
    }

    @Override
    public CursorFactory<BoxRedirectDto> getCursorFactory() {
        return null;
    }
}
