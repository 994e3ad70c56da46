/*
 * Schema description ObjectBox uses for BoxGuessSongPage: six Property constants, the id property,
 * entity id 6 and its names, plus the id getter and cursor factory. The interface methods only
 * return these static constants, and __INSTANCE is what BoxGuessSongPageCursor passes to its
 * superclass.
 */
package com.garsatix.base.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import unnamed.EntityCursorFactory;
import unnamed.EntityIdGetter;

/**
 * All meta data about an object a box can persist and query ([BoxGuessSongPage])
 */
public final class BoxGuessSongPage_ implements EntityInfo<BoxGuessSongPage> {

    public static final String __DB_NAME = "BoxGuessSongPage";
    /**
     * getEntityId returns the literal 6 on its own, so the two must be changed together.
     */
    public static final int __ENTITY_ID = 6;
    public static final String __ENTITY_NAME = "BoxGuessSongPage";
    public static final Class<BoxGuessSongPage> __ENTITY_CLASS = BoxGuessSongPage.class;

    /**
     * Arguments are ordinal, property id, type and name; true marks the id property. In this class
     * each id is its ordinal plus one, ordinals 0 to 5 giving ids 1 to 6.
     */
    public static final Property entityId = new Property(0, 1, long.class, "entityId", true,
            "entityId");
    public static final Property id = new Property(1, 2, String.class, "id");
    public static final Property page = new Property(2, 3, int.class, "page");
    public static final Property position = new Property(3, 4, int.class, "position");
    public static final Property time = new Property(4, 5, long.class, "time");
    public static final Property hasNext = new Property(5, 6, boolean.class, "hasNext");

    /**
     * Listed in ordinal order, 0 to 5.
     */
    public static final Property[] __ALL_PROPERTIES = { entityId, id, page, position, time, hasNext };

    public static final Property __ID_PROPERTY = entityId;

    /**
     * The entity class.
     */
    @Override
    public Class<BoxGuessSongPage> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "BoxGuessSongPage";
    }

    /**
     * Unique ID
     */
    @Override
    public int getEntityId() {
        return 6;
    }

    /**
     * All properties.
     */
    @Override
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    /**
     * The property marked by {@link Id}.
     */
    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * An {@link EntityIdGetter} for this entity.
     */
    @Override
    public EntityIdGetter<BoxGuessSongPage> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Creates a cursor to work with the entity.
     * The exact related types are: {@code Cursor<BoxGuessSongPage>}.
     */
    @Override
    public EntityCursorFactory<BoxGuessSongPage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        // Same literal as __DB_NAME and getEntityName, kept apart from the constant.
        return "BoxGuessSongPage";
    }

    /**
     * Shared factory returned by getCursorFactory; each call builds a fresh
     * BoxGuessSongPageCursor.
     */
    public static final EntityCursorFactory<BoxGuessSongPage> __CURSOR_FACTORY = new BoxGuessSongPageCursor.CursorFactory();

    @Internal
    static final IdGetter __ID_GETTER = new IdGetter();

    public static final BoxGuessSongPage_ __INSTANCE = new BoxGuessSongPage_();

    @Internal
    static final class IdGetter implements EntityIdGetter<BoxGuessSongPage> {
        /**
         * Returns entityId through the getter, 0 for an object that has not been put.
         */
        @Override
        public long getId(BoxGuessSongPage object) {
            return object.getEntityId();
        }
    }
}
