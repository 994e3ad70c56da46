/*
 * ObjectBox cursor that writes BoxGuessSongPage objects; all five stored fields fit in one native
 * collect313311 call, whose returned key is written back to the entity. The nested CursorFactory
 * is what BoxGuessSongPage_ hands out to create one cursor per transaction.
 */
package com.garsatix.base.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;

import unnamed.EntityCursorFactory;

public final class BoxGuessSongPageCursor extends Cursor {
    private final static BoxGuessSongPage_.IdGetter ID_GETTER = BoxGuessSongPage_.__ID_GETTER;
    private final static int __ID_id = BoxGuessSongPage_.id.id; //id编号
    private final static int __ID_page = BoxGuessSongPage_.page.id;
    private final static int __ID_position = BoxGuessSongPage_.position.id;
    private final static int __ID_time = BoxGuessSongPage_.time.id;
    private final static int __ID_hasNext = BoxGuessSongPage_.hasNext.id;

    public BoxGuessSongPageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BoxGuessSongPage_.__INSTANCE, boxStore);
    }

    /**
     * Untyped entry points a and b cast the object and forward to put and getId, so any other type
     * fails with ClassCastException.
     */
    @Override
    public long a(Object entity) {
        return put((BoxGuessSongPage) entity);
    }

    @Override
    public long b(Object entity) {
        return getId((BoxGuessSongPage) entity);
    }

    public final long getId(BoxGuessSongPage entity) {
        return ID_GETTER.getId(entity);
    }

    public final long put(BoxGuessSongPage entity) {
        // A null id gets property id 0, which leaves the string slot empty so no value is written
        // for that property.
        int idId = entity.getId() != null ? __ID_id : 0;
        // One call with flag 3, first and complete at once: id in the string slot, time, page and
        // position in the three long slots, hasNext as 1 or 0 in the first int slot, and every
        // other slot zeroed.
        long key = collect313311(f, entity.getEntityId(), 3, idId, entity.getId(), 0, null, 0, null, 0, null, __ID_time, entity.getTime(), __ID_page, entity.getPage(), __ID_position, entity.getPosition(), __ID_hasNext, entity.isHasNext() ? 1 : 0, 0, 0, 0, 0, 0, 0f, 0, 0);
        entity.setEntityId(key);
        return key;
    }

    @Internal
    static final class CursorFactory implements EntityCursorFactory<BoxGuessSongPage> {
        @Override
        public Cursor<BoxGuessSongPage> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BoxGuessSongPageCursor(tx, cursor, boxStore);
        }
    }

}
