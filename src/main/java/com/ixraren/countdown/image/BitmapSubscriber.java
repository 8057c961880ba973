package com.ixraren.countdown.image;

import android.graphics.Bitmap;
import android.support.a.z;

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
    public void a(@z Bitmap bitmap) {
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }

    @Override
    public void e(DataSource<CloseableReference<CloseableImage>> dataSource) {
        if (dataSource.b()) {
            CloseableReference<CloseableImage> imageReference = dataSource.d();

            Bitmap bitmap = null;
            if (imageReference != null && imageReference.a() instanceof CloseableBitmap) {
                CloseableBitmap closeableBitmap = (CloseableBitmap) imageReference.a();
                bitmap = closeableBitmap.d();
            }
            try {
                a(bitmap);
            } finally {
                CloseableReference.c(imageReference);
            }
        }
    }

    @Override
    public void f(DataSource dataSource) {
        // do nothing
    }
}
