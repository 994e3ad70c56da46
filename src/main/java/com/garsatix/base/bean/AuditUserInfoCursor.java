/*
 * ObjectBox cursor that writes AuditUserInfo objects into the store. put packs the eleven int
 * fields into two native collect313311 calls keyed by property ids cached from AuditUserInfo_,
 * then writes the returned key into the entity. The nested CursorFactory is what AuditUserInfo_
 * hands out so the store can make a cursor for each transaction.
 */
package com.garsatix.base.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

import unnamed.EntityCursorFactory;

public final class AuditUserInfoCursor extends Cursor {
    /**
     * Property ids are copied once, at class load, from AuditUserInfo_, so for example
     * __ID_maxUnlockNote is 11 even though that property is seventh in the list.
     */
    private final static AuditUserInfo_.IdGetter ID_GETTER = AuditUserInfo_.__ID_GETTER;
    private final static int __ID_note = AuditUserInfo_.note.id; //id编号
    private final static int __ID_quLevel = AuditUserInfo_.quLevel.id;
    private final static int __ID_quCurrentIndex = AuditUserInfo_.quCurrentIndex.id;
    private final static int __ID_quTotalCount = AuditUserInfo_.quTotalCount.id;
    private final static int __ID_usedIndex = AuditUserInfo_.usedIndex.id;
    private final static int __ID_maxUnlockNote = AuditUserInfo_.maxUnlockNote.id;
    private final static int __ID_maxUnlockIndex = AuditUserInfo_.maxUnlockIndex.id;
    private final static int __ID_maxIndex = AuditUserInfo_.maxIndex.id;
    private final static int __ID_maxRightCount = AuditUserInfo_.maxRightCount.id;
    private final static int __ID_maxNote = AuditUserInfo_.maxNote.id;
    private final static int __ID_mineQuTotalLevel = AuditUserInfo_.mineQuTotalLevel.id;


    public AuditUserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, AuditUserInfo_.__INSTANCE, boxStore);
    }

    /**
     * Untyped entry point that casts and forwards to put; an object of any other type fails with
     * ClassCastException.
     */
    @Override
    public long a(Object entity) {
        return put((AuditUserInfo) entity);
    }

    /**
     * Untyped entry point that casts and forwards to getId, with the same cast rule.
     */
    @Override
    public long b(Object entity) {
        return getId((AuditUserInfo) entity);
    }

    public final long getId(AuditUserInfo entity) {
        return ID_GETTER.getId(entity);
    }

    public final long put(AuditUserInfo entity) {
        int noteId = __ID_note;
        // First batch, flag 1 with key 0: one collect call has three long and three int slots, so
        // the first six fields, note through maxUnlockNote, go here; its return value is not used.
        collect313311(f, 0, 1, 0, null, 0, null, 0, null, 0, null, noteId, entity.getNote(), __ID_quLevel, entity.getQuLevel(), __ID_quCurrentIndex, entity.getQuCurrentIndex(), __ID_quTotalCount, entity.getQuTotalCount(), __ID_usedIndex, entity.getUsedIndex(), __ID_maxUnlockNote, entity.getMaxUnlockNote(), 0, 0f, 0, 0);
        // Completing batch, flag 2, with the entity's current id: the remaining five fields fill
        // the slots, the last int slot gets property id 0 so it is skipped, and the call returns
        // the key, a new one when entityId was 0; 11 fields split as 6 plus 5.
        long key = collect313311(f, entity.entityId, 2, 0, null, 0, null, 0, null, 0, null, __ID_maxUnlockIndex, entity.getMaxUnlockIndex(), __ID_maxIndex, entity.getMaxIndex(), __ID_maxRightCount, entity.getMaxRightCount(), __ID_maxNote, entity.getMaxNote(), __ID_mineQuTotalLevel, entity.getMineQuTotalLevel(), 0, 0, 0, 0f, 0, 0);
        // Writing the key back makes a second put of the same object update its row instead of
        // inserting another.
        entity.setEntityId(key);
        return key;
    }

    @Internal
    static final class CursorFactory implements EntityCursorFactory<AuditUserInfo> {
        @Override
        public Cursor<AuditUserInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new AuditUserInfoCursor(tx, cursor, boxStore);
        }
    }

}
