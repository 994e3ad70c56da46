/*
 * ObjectBox entity holding eleven int progress counters for one user plus the long store key
 * entityId, with plain getters and setters and no other logic. Its property metadata lives in
 * AuditUserInfo_, and AuditUserInfoCursor reads every getter when it writes a row, then stores the
 * assigned key back through setEntityId.
 */
package com.garsatix.base.bean;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;

/**
 * Title：均衡屏审题用户信息
 */
@Entity
public class AuditUserInfo implements Serializable {
    /**
     * Public as well as having accessors; in ObjectBox a value of 0 means the object has not been
     * stored yet, and each put writes the assigned key back into this field.
     */
    @Id
    public long entityId; //主键，值必须唯一
    /**
     * Every counter starts at 0 on a new object, and 0 is what the cursor stores for any counter
     * that was never set.
     */
    private int note;
    private int quLevel;
    private int quCurrentIndex;
    private int quTotalCount;
    private int usedIndex;
    private int maxUnlockNote;
    private int maxUnlockIndex;
    private int maxIndex;
    private int maxRightCount;
    private int maxNote;
    private int mineQuTotalLevel;


    public long getEntityId() {
        return entityId;
    }

    /**
     * Called by AuditUserInfoCursor.put with the key the store returns, so the object keeps
     * pointing at its stored row.
     */
    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public int getNote() {
        return note;
    }

    public void setNote(int note) {
        this.note = note;
    }

    public int getQuLevel() {
        return quLevel;
    }

    public void setQuLevel(int quLevel) {
        this.quLevel = quLevel;
    }

    public int getQuCurrentIndex() {
        return quCurrentIndex;
    }

    public void setQuCurrentIndex(int quCurrentIndex) {
        this.quCurrentIndex = quCurrentIndex;
    }

    public int getQuTotalCount() {
        return quTotalCount;
    }

    public void setQuTotalCount(int quTotalCount) {
        this.quTotalCount = quTotalCount;
    }

    public int getUsedIndex() {
        return usedIndex;
    }

    public void setUsedIndex(int usedIndex) {
        this.usedIndex = usedIndex;
    }

    public int getMaxUnlockNote() {
        return maxUnlockNote;
    }

    public void setMaxUnlockNote(int maxUnlockNote) {
        this.maxUnlockNote = maxUnlockNote;
    }

    public int getMaxUnlockIndex() {
        return maxUnlockIndex;
    }

    public void setMaxUnlockIndex(int maxUnlockIndex) {
        this.maxUnlockIndex = maxUnlockIndex;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    public int getMaxRightCount() {
        return maxRightCount;
    }

    public void setMaxRightCount(int maxRightCount) {
        this.maxRightCount = maxRightCount;
    }

    public int getMaxNote() {
        return maxNote;
    }

    public void setMaxNote(int maxNote) {
        this.maxNote = maxNote;
    }

    public int getMineQuTotalLevel() {
        return mineQuTotalLevel;
    }


    public void setMineQuTotalLevel(int mineQuTotalLevel) {
        this.mineQuTotalLevel = mineQuTotalLevel;
    }

}
