/*
 * Connects a Fresco decoded-image data source to ImageLoader.BitmapCallback. When a fetch
 * finishes, it takes the underlying Bitmap, passes it to the callback and then closes the image
 * reference. Failures are ignored, so the callback is not called when a fetch fails.
 */
package com.ixraren.countdown.image;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;

class BitmapSubscriber extends BaseBitmapDataSubscriber {
    final ImageLoader loader;
    private final ImageLoader.BitmapCallback callback;

    BitmapSubscriber(ImageLoader loader, ImageLoader.BitmapCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onNewResultImpl(@Nullable Bitmap bitmap) {
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }

    @Override
    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // Results that are not yet final, such as progressive intermediate images, are skipped, so
        // the callback fires once with the finished image.
        if (dataSource.isFinished()) {
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();

            Bitmap bitmap = null;
            if (imageReference != null && imageReference.get() instanceof CloseableBitmap) {
                CloseableBitmap closeableBitmap = (CloseableBitmap) imageReference.get();
                bitmap = closeableBitmap.getUnderlyingBitmap();
            }
            try {
                onNewResultImpl(bitmap);
            } finally {
                // The Bitmap belongs to this reference; once it is closed, the pipeline may reuse
                // its memory, so a callback that needs the pixels later should copy them.
                CloseableReference.closeSafely(imageReference);
            }
        }
    }

    @Override
    public void onFailureImpl(DataSource dataSource) {
        // do nothing
    }
}
