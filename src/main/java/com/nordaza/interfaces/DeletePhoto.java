/*
 * Callback interface that receives the list position of the photo to remove.
 */
package com.nordaza.interfaces;

//删除图片的回调
public interface DeletePhoto {
    void setDelPhoto(int position);
}
