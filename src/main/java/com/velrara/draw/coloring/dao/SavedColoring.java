/*
 * Plain mutable record of one coloring, with public fields, getters for each of them and setters
 * for some. Equality covers all sixteen fields. The short constructor defaults most fields and
 * delegates to the long one, which is the single place that assigns them. Two helpers derive
 * values from the fields: a colour count from level and a zero-padded .bmp file name from number.
 */
package com.velrara.draw.coloring.dao;

import java.util.Arrays;
import java.util.Objects;

public class SavedColoring {

    /**
     * Boxed and therefore nullable; equals and hashCode handle null through Objects.
     */
    public Long rowId;
    public long number;
    public String name;
    public String filePath;
    public byte[] data;
    public long lastModified;
    public boolean finished;
    public String note;
    public int width;
    public int level;
    public int offset;
    public int columns;
    public int index;
    public boolean locked;
    public boolean favorite;
    public int version;

    /**
     * Defaults: name and note null, a new empty data array, lastModified, offset and columns 0,
     * and finished false.
     */
    public SavedColoring(Long rowId, long number, String filePath, int width, int level, int index, boolean locked, boolean favorite, int version) {
        this(rowId, number, null, filePath, new byte[] { }, 0, false, null, width, level, 0, 0, index, locked, favorite, version);
    }

    public SavedColoring(Long rowId, long number, String name, String filePath, byte[] data, long lastModified, boolean finished, String note, int width, int level, int offset, int columns, int index, boolean locked, boolean favorite, int version) {
        this.rowId = rowId;
        this.number = number;
        this.name = name;
        this.filePath = filePath;
        // The array is stored as given, and getData and setData pass the same reference, so
        // changing its contents changes this object's equality and hash.
        this.data = data;
        this.lastModified = lastModified;
        this.finished = finished;
        this.note = note;
        this.width = width;
        this.level = level;
        this.offset = offset;
        this.columns = columns;
        this.index = index;
        this.locked = locked;
        this.favorite = favorite;
        this.version = version;
    }

    public Long getRowId() {
        return rowId;
    }

    public String getName() {
        return name;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public int getWidth() {
        return width;
    }

    public int getLevel() {
        return level;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getIndex() {
        return index;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public long getNumber() {
        return number;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Any level other than 1 or 2, including 0 or a negative level, gets 6.
     */
    public int getColorCount() {
        // There are 2 colors in first level, 4 in second and 6 in third.
        return level == 1 ? 2 : level == 2 ? 4 : 6;
    }

    public String getImageFileName() {
        // %7s right-aligns the number in seven characters and the spaces then become zeros, so 42
        // gives 0000042.bmp. Longer numbers are not cut, and -5 gives 00000-5.bmp.
        return String.format("%7s", String.valueOf(getNumber())).replace(' ', '0') + ".bmp";
    }

    /**
     * Equal only if every field matches, with the data bytes compared by content. hashCode below
     * hashes the same fields, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Uses getClass rather than instanceof, so an instance is never equal to an instance of a
        // subclass.
        if (obj == null || getClass() != obj.getClass()) return false;
        SavedColoring t = (SavedColoring) obj;
        // Each bracket ANDs three field checks. Negating each bracket, ORing the results and
        // negating the whole is true only when every bracket holds and the data arrays match by
        // content.
        return
                !(!(Objects.equals(t.getRowId(), getRowId()) && t.getNumber() == getNumber() && Objects.equals(t.getName(), getName()))
                        || !(Objects.equals(t.getFilePath(), getFilePath()) && t.getLastModified() == getLastModified() && t.isFinished() == isFinished())
                        || !(Objects.equals(t.getNote(), getNote()) && t.getWidth() == getWidth() && t.getLevel() == getLevel())
                        || !(t.getOffset() == getOffset() && t.getColumns() == getColumns() && t.getIndex() == getIndex())
                        || !(t.isLocked() == isLocked() && t.isFavorite() == isFavorite() && t.getVersion() == getVersion())
                        || !Arrays.equals(t.getData(), getData()));

    }

    @Override
    public int hashCode() {
        // data is hashed separately with Arrays.hashCode because Objects.hash would use the
        // array's identity hash and break agreement with equals.
        return 31 * Objects.hash(getRowId(), getNumber(), getName(), getFilePath(), getLastModified(), isFinished(),
                getNote(), getWidth(), getLevel(), getOffset(), getColumns(), getIndex(), isLocked(), isFavorite(),
                getVersion()) + Arrays.hashCode(getData());
    }
}
