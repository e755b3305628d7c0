package com.brimeren.autocutcut.Sticker;

import android.content.Context;

// SKELETON: to be written
public class StickerViewForBackground extends StickerView {
    public interface OperationListener {
        void onDeleteClick();
        void onEdit(StickerViewForBackground stickerView);
        void onTop(StickerViewForBackground stickerView);
    }
    public StickerViewForBackground(Context context) { super(context); }
    public void setOperationListener(OperationListener operationListener) { }
}
