/*
 * ObjectBox entity, also Parcelable, recording list paging state for one id: the page number, list
 * position, a load time and whether more pages follow. The Gson annotation maps the JSON key id
 * onto the string id, which is separate from the long store key entityId. writeToParcel and the
 * Parcel constructor handle the six fields in one fixed order, and CREATOR uses that constructor
 * to rebuild objects.
 */
package com.garsatix.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class BoxGuessSongPage implements Parcelable {

    /**
     * Store key; 0 until the object is first put, after which BoxGuessSongPageCursor writes the
     * assigned key here.
     */
    @Id
    private long entityId;
    @SerializedName("id")
    private String id;
    /**
     * 翻页的页数
     */
    private int page;
    /**
     * 列表的position
     */
    private int position;
    /**
     * 加载时间
     */
    private long time;
    /**
     * 翻页的标记
     */
    private boolean hasNext;

    public BoxGuessSongPage() {

    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected BoxGuessSongPage(Parcel in) {
        entityId = in.readLong();
        id = in.readString();
        page = in.readInt();
        position = in.readInt();
        time = in.readLong();
        // hasNext travels as a single byte; writeToParcel sends 1 or 0, and this read treats any
        // non-zero byte as true.
        hasNext = in.readByte() != 0;
    }

    public long getEntityId() {
        return entityId;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(entityId);
        dest.writeString(id);
        dest.writeInt(page);
        dest.writeInt(position);
        dest.writeLong(time);
        dest.writeByte((byte) (hasNext ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    public static final Creator<BoxGuessSongPage> CREATOR = new Creator<BoxGuessSongPage>() {
        @Override
        public BoxGuessSongPage createFromParcel(Parcel in) {
            return new BoxGuessSongPage(in);
        }

        @Override
        public BoxGuessSongPage[] newArray(int size) {
            return new BoxGuessSongPage[size];
        }
    };

}
