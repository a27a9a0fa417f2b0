/*
 * One tile of a photo wall: a file plus a type saying whether the tile is a photo or an add,
 * delete or save control.
 */
package com.telnovel.carlcare.model;

import java.io.File;

public class WallEntity {
    public File file;
    public static final byte PhotoTypePhoto = 0;//照片
    public static final byte PhotoTypeAdd = 1;//添加
    public static final byte PhotoTypeDelete = 2; //删除
    public static final byte PhotoTypeSave = 3; //保存
    /**
     * Defaults to a photo when the one-argument constructor is used, and since the field is an
     * int, any value is accepted.
     */
    public int photoType = PhotoTypePhoto;

    public WallEntity(File file) {
        this.file = file;
    }

    public WallEntity(File file, int photoType) {
        this.file = file;
        this.photoType = photoType;
    }

    public File getFile() {
        return file;
    }

    public int getPhotoType() {
        return photoType;
    }
}
