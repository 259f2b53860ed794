/*
 * Describes one voice clip (its server file id, owning prescription row, name, local file path and
 * length) and converts it to and from voiceTable rows. toContentValues builds a partial row for
 * insert or update, and loadFromCursor fills an existing object from a query row. Neither touches
 * type, url, selected, offset or fileSize.
 */
package cn.lorvezo.dingbox.modle.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.io.Serializable;

public class Voice implements Serializable {
    private long id;
    private int fileId;//语音在服务器端的id
    private long presId;//语音所属药品在数据库的id
    private int type;//语音类型
    private String name;//语音名字
    private String url;//语音下载路径
    private int length;//语音时长
    private boolean selected;//语音是否被选中
    private int offset;//语音在板子上的偏移量
    private String localPath;//语音本地路径
    private int fileSize;//语音的文件大小

    /**
     * Optional fields are added only when set, so a null localPath or name, or a presId of zero or
     * less, is left out. An update built from such values leaves those existing columns unchanged.
     * fileId and length are always written, as 0 if never set.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        if (localPath != null) {
            values.put("localPath", localPath);
        }
        if (name != null) {
            values.put("name", name);
        }
        if (presId > 0) {
            values.put("presId", presId);
        }
        values.put("fileId", fileId);
        values.put("length", length);
        return values;
    }

    /**
     * The cursor must be on a row that includes _id, localPath, length, name and fileId, or
     * getColumnIndex returns -1 and the read fails. Other fields keep their current values, and
     * returning this lets a new Voice be created and filled in one expression.
     */
    public Voice loadFromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        localPath = cursor.getString(cursor.getColumnIndex("localPath"));
        length = cursor.getInt(cursor.getColumnIndex("length"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        fileId = cursor.getInt(cursor.getColumnIndex("fileId"));
        return this;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setPresId(long presId) {
        this.presId = presId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        return "Voice{" +
                "id=" + id +
                ", fileId=" + fileId +
                ", presId=" + presId +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", length=" + length +
                ", selected=" + selected +
                ", offset=" + offset +
                ", localPath='" + localPath + '\'' +
                ", fileSize=" + fileSize +
                '}';
    }
}
