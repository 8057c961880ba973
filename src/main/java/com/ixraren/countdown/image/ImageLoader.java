/*
 * Wraps Fresco for showing images in views and for fetching decoded bitmaps. The display methods
 * only set a URI on the view and leave the loading to the view. loadBitmapResized builds a resized
 * request, fetches it through the image pipeline and delivers the result through a
 * BitmapSubscriber. displayPostprocessed attaches a controller that carries a postprocessor to a
 * SimpleDraweeView.
 */
package com.ixraren.countdown.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.base.util.ImageDefaults;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageLoader {
    private static ImageLoader instance;

    /**
     * Receives the decoded bitmap, or null when the finished result held no bitmap.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bmp);
    }

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public static final int SCALE_NONE = 0;
    public static final int SCALE_CENTER = 1;
    public static final int SCALE_FIT = 2;
    public static final int SCALE_CROP = 3;
    public static final int SCALE_STRETCH = 4;

    public void displayUrl(String url, ImageView imageView) {
        // The empty prefix means the URL is used exactly as given.
        displayWithPrefix("", url, imageView);
    }

    public void displayResource(int res, ImageView imageView) {
        imageView.setImageURI(Uri.parse("res:///" + res));
    }

    public void displayWithPrefix(String onlinePrefix, String url, ImageView imageView) {
        // A null view is ignored. The prefix is joined to the URL with no separator, so a prefix
        // "img/" and URL "a.png" give "img/a.png".
        if (imageView != null) {
            imageView.setImageURI(Uri.parse(onlinePrefix + url));
        }
    }

    public void loadBitmap(Context context, String uri, final BitmapCallback callback) {
        // Uses the ImageDefaults width and height as the resize target.
        loadBitmapResized(context, uri, callback, ImageDefaults.WIDTH, ImageDefaults.HEIGHT);
    }

    public void loadBitmapResized(Context context, String uri, final BitmapCallback callback, int width, int height) {
        // The resize options ask the pipeline to decode at about width × height instead of full
        // size; progressive rendering allows partial results, which BitmapSubscriber skips until
        // the fetch is finished.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).setProgressiveRenderingEnabled(true)
                                                  .setResizeOptions(new ResizeOptions(width, height))
                                                  .build();

        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                                                                          .fetchDecodedImage(request, context);
        // CallerThreadExecutor runs the subscriber on whatever thread the pipeline delivers on, so
        // the callback is not guaranteed to run on the main thread.
        dataSource.subscribe(new BitmapSubscriber(this, callback), CallerThreadExecutor.getInstance());
    }

    public void displayPostprocessed(Context context, String uri, SimpleDraweeView draweeView,
            BasePostprocessor basePostprocessor) {
        // The postprocessor runs on the decoded image before it is shown.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri)).setPostprocessor(basePostprocessor).build();
        // Passing the view's current controller lets Fresco reuse it instead of building a new
        // one.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                                                                               .setImageRequest(request)
                                                                               .setOldController(draweeView.getController())
                                                                               .build();

        draweeView.setController(controller);
    }
}
