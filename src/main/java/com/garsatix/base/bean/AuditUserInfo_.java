/*
 * Schema description ObjectBox uses for AuditUserInfo: one Property per stored field, the id
 * property, the entity id and names, and the objects that read ids and create cursors. Every
 * member is a static constant, and the interface methods simply return them. __INSTANCE is the
 * shared instance AuditUserInfoCursor passes to its superclass, and the property ids defined here
 * are the ones the cursor copies into its write calls.
 */
package com.garsatix.base.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import unnamed.EntityCursorFactory;
import unnamed.EntityIdGetter;

/**
 * All meta data about an object a box can persist and query ([AuditUserInfo])
 */
public final class AuditUserInfo_ implements EntityInfo<AuditUserInfo> {

    public static final String __DB_NAME = "AuditUserInfo";
    /**
     * getEntityId returns the literal 1 on its own rather than this constant, so the two must be
     * changed together.
     */
    public static final int __ENTITY_ID = 1;
    public static final String __ENTITY_NAME = "AuditUserInfo";
    public static final Class<AuditUserInfo> __ENTITY_CLASS = AuditUserInfo.class;

    /**
     * Arguments are ordinal, property id, type and name; the cursor reads the second one through
     * .id, and true marks this as the id property, with entityId also given as its database name.
     */
    public static final Property entityId = new Property(0, 1, long.class, "entityId", true, "entityId");
    public static final Property note = new Property(1, 2, int.class, "note");
    public static final Property quLevel = new Property(2, 3, int.class, "quLevel"); // 难度
    public static final Property quCurrentIndex = new Property(3, 4, int.class, "quCurrentIndex"); //当前位置
    public static final Property quTotalCount = new Property(4, 5, int.class, "quTotalCount"); //题目总数量
    public static final Property usedIndex = new Property(5, 6, int.class, "usedIndex"); // 使用时候的index(区分大题校)
    /**
     * From here ordinal and id part ways: maxUnlockNote and maxUnlockIndex have ids 11 and 12,
     * while maxIndex through mineQuTotalLevel have ids 7 to 10, so an id is not a position in the
     * list.
     */
    public static final Property maxUnlockNote = new Property(6, 11, int.class, "maxUnlockNote"); // 最高解锁本本
    public static final Property maxUnlockIndex = new Property(7, 12, int.class, "maxUnlockIndex"); // 最高解锁index
    public static final Property maxIndex = new Property(8, 7, int.class, "maxIndex");// 最高index(区分大题校)
    public static final Property maxRightCount = new Property(9, 8, int.class, "maxRightCount");// 正确题目最多的index
    public static final Property maxNote = new Property(10, 9, int.class, "maxNote");// 正确题目最多的note
    public static final Property mineQuTotalLevel = new Property(11, 10, int.class, "mineQuTotalLevel"); // 我的题库总体水平

    /**
     * Listed in ordinal order, 0 to 11, matching the first constructor argument of each property.
     */
    public static final Property[] __ALL_PROPERTIES = {entityId, note, quLevel, quCurrentIndex, quTotalCount, usedIndex, maxUnlockNote, maxUnlockIndex, maxIndex, maxRightCount, maxNote, mineQuTotalLevel};

    public static final Property __ID_PROPERTY = entityId;

    /**
     * The entity class.
     */
    @Override
    public Class<AuditUserInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Returns a literal equal to __ENTITY_NAME rather than the constant; getDbName does the
        // same with __DB_NAME.
        return "AuditUserInfo";
    }

    /**
     * Unique ID
     */
    @Override
    public int getEntityId() {
        return 1;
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
    public EntityIdGetter<AuditUserInfo> getIdGetter() {
        return __ID_GETTER;
    }

    /**
     * Creates a cursor to work with the entity.
     * The exact related types are: {@code Cursor<AuditUserInfo>}.
     */
    @Override
    public EntityCursorFactory<AuditUserInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "AuditUserInfo";
    }

    /**
     * Single shared factory returned by getCursorFactory; each request it serves builds a new
     * AuditUserInfoCursor.
     */
    public static final EntityCursorFactory<AuditUserInfo> __CURSOR_FACTORY = new AuditUserInfoCursor.CursorFactory();

    @Internal
    static final IdGetter __ID_GETTER = new IdGetter();

    /**
     * Shared metadata instance that AuditUserInfoCursor passes to its superclass constructor.
     */
    public static final AuditUserInfo_ __INSTANCE = new AuditUserInfo_();

    @Internal
    static final class IdGetter implements EntityIdGetter<AuditUserInfo> {
        /**
         * Reads the key through the entity's getter, which gives 0 for an object not yet put.
         */
        @Override
        public long getId(AuditUserInfo object) {
            return object.getEntityId();
        }
    }

}
