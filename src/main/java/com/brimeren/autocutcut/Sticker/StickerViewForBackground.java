package com.brimeren.autocutcut.Sticker;

import android.content.Context;

/**
 * The cut-out on the background screen: a StickerView whose listener receives it as a
 * StickerViewForBackground.
 */
public class StickerViewForBackground extends StickerView {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerViewForBackground stickerView);

        void onTop(StickerViewForBackground stickerView);
    }

    public StickerViewForBackground(Context context) {
        super(context);
    }

    /**
     * Forwards StickerView's calls to l. The views passed are always this one.
     */
    public void setOperationListener(final OperationListener l) {
        super.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                l.onDeleteClick();
            }

            @Override
            public void onEdit(StickerView stickerView) {
                l.onEdit((StickerViewForBackground) stickerView);
            }

            @Override
            public void onTop(StickerView stickerView) {
                l.onTop((StickerViewForBackground) stickerView);
            }
        });
    }
}
