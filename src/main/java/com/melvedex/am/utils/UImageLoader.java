/*
 * Wraps the Universal Image Loader singleton to fill image views and backgrounds from URLs. Each
 * method builds options that cache in memory and on disk, honour EXIF orientation and decode as
 * ARGB_8888. The detail-header methods size the image from the device width. The two that take a
 * CollapsingToolbarLayout then hand the loaded bitmap to CustomToolbar.setDetailStatusBarColor,
 * and with no URL they paint the toolbar black, plus the status bar on API 21 and later. The list
 * and banner methods tie an optional progress bar to the load callbacks. The background methods
 * load a bitmap with no target view and apply it on completion.
 */
package com.melvedex.am.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class UImageLoader {

    /**
     * set image on main detail collapseable toolbar for various  detail screens
     *
     * @param activi
     * @param parent
     * @param layout
     * @param imageUrl
     * @param defaultImage
     * @param customToolbar
     */
    public static void setDetailScreenImage(final BaseActivity activi, View parent, final CollapsingToolbarLayout layout, String imageUrl, final int defaultImage, Toolbar customToolbar) {
        // A null or empty URL skips loading and takes the black fallback below. customToolbar is
        // touched only in that branch. Otherwise parent must contain a view with id iv_parallax.
        if (imageUrl != null && imageUrl.length() > 0) {
            ImageView mImageView = (ImageView) parent.findViewById(R.id.iv_parallax);
            final int width = Utils.getDeviceWidth(activi);
            CollapsingToolbarLayout.LayoutParams landPram = new CollapsingToolbarLayout.LayoutParams(new ViewGroup.LayoutParams(100, 100));

            // Height is a fixed 240 for widths up to 320. Above that it is width * 240 / 320 in
            // integer arithmetic, keeping a 4:3 frame: 360 gives 86400 / 320 = 270, and 1080 gives
            // 810. At exactly 320 both formulas agree on 240.
            if (width <= 320) {
                landPram = new CollapsingToolbarLayout.LayoutParams(new ViewGroup.LayoutParams(width, 240));
            } else if (width > 320) {
                landPram = new CollapsingToolbarLayout.LayoutParams(new ViewGroup.LayoutParams(width, width * 240 / 320));
            }

            // The size is set before displayImage because the image loader reads the target view's
            // size when choosing how far to downsample the decoded bitmap.
            mImageView.setLayoutParams(landPram);

            // The default image stands in while loading, when the URI is empty and when loading
            // fails, so the header shows it in each of those cases even though the failure
            // callback below does nothing.
            DisplayImageOptions optionsList = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultImage)
                    .showImageForEmptyUri(defaultImage)
                    .showImageOnFail(defaultImage)
                    .cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
            // Only completion has an effect; start and failure are empty overrides, so a failed
            // load leaves the default image and the current toolbar colours in place.
            ImageLoader.getInstance().displayImage(imageUrl, mImageView, optionsList, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // The loaded bitmap and the collapsing layout go to CustomToolbar together, so
                    // the detail colours can be derived from the image that was actually shown.
                    CustomToolbar.setDetailStatusBarColor(activi, layout, loadedImage);
                }
            });
        } else {
            // set detail toolbar color black
            customToolbar.setBackgroundColor(Utils.getColor(activi, R.color.black));

            // Window.setStatusBarColor exists only from API 21, and it takes effect only while
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, hence the flag is added first.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activi.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Utils.getColor(activi, R.color.black));
            }
        }
    }

    /**
     * Options are rebuilt on every call, with defaultImage used for loading, empty URI and
     * failure. The progress bar may be null.
     */
    public static void setListItemImageLoading(ImageView iv, String listImageUrl, final ProgressBar progress, int defaultImage) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // With a progress bar, it becomes visible when loading starts and is hidden again on both
        // failure and completion.
        if (progress != null) {
            ImageLoader.getInstance().displayImage(listImageUrl, iv, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progress.setVisibility(View.GONE);
                }
            });

        } else {
            // Without a progress bar the same options apply and no listener is attached.
            ImageLoader.getInstance().displayImage(listImageUrl, iv, options);
        }
    }

    /**
     * set image on about us detail collapseable toolbar for various  detail screens
     *
     * @param actvi
     * @param parent
     * @param imageUrl
     * @param layout
     * @param toolbar
     * @param defaultImage
     */
    public static void setAboutDetailImageLoading(final BaseActivity actvi, ImageView parent, String imageUrl, final CollapsingToolbarLayout layout, Toolbar toolbar, int defaultImage) {
        // Same flow as setDetailScreenImage, except the target ImageView is passed in rather than
        // looked up by id. Utils.isValueNullOrEmpty chooses between loading and the black
        // fallback.
        if (!Utils.isValueNullOrEmpty(imageUrl)) {
            ImageView mImageView = parent;
            final int width = Utils.getDeviceWidth(actvi);
            CollapsingToolbarLayout.LayoutParams landPram = new CollapsingToolbarLayout.LayoutParams(new ViewGroup.LayoutParams(100, 100));

            // Same header sizing: 240 high for widths up to 320, otherwise three quarters of the
            // width, e.g. 480 gives 480 * 240 / 320 = 360.
            if (width <= 320) {
                landPram = new CollapsingToolbarLayout.LayoutParams(new ViewGroup.LayoutParams(width, 240));
            } else if (width > 320) {
                landPram = new CollapsingToolbarLayout.LayoutParams(new ViewGroup.LayoutParams(width, width * 240 / 320));
            }

            mImageView.setLayoutParams(landPram);

            DisplayImageOptions optionsList = new DisplayImageOptions.Builder()
                    .showImageOnLoading(defaultImage)
                    .showImageForEmptyUri(defaultImage)
                    .showImageOnFail(defaultImage)
                    .cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .build();
            ImageLoader.getInstance().displayImage(imageUrl, mImageView, optionsList, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // As in the main detail header, the toolbar colours are taken from the loaded
                    // bitmap.
                    CustomToolbar.setDetailStatusBarColor(actvi, layout, loadedImage);
                }
            });
        } else {
            // set detail toolbar color black
            toolbar.setBackgroundColor(Utils.getColor(actvi, R.color.black));

            // Same API 21 guard and flag order as in setDetailScreenImage.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = actvi.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Utils.getColor(actvi, R.color.black));
            }
        }
    }

    /**
     * Unlike the two detail methods, there is no URL check and no toolbar or status bar work. A
     * null or empty URL is left to the options, which show default_Image for an empty URI.
     */
    public static void setAudioDetailImageLoading(BaseActivity actvi, ImageView parent, String imageUrl, int default_Image) {
        ImageView mImageView = parent;
        final int width = Utils.getDeviceWidth(actvi);
        CollapsingToolbarLayout.LayoutParams landPram = new CollapsingToolbarLayout.LayoutParams(new ViewGroup.LayoutParams(100, 100));

        // Same header sizing, e.g. width 720 gives 720 * 240 / 320 = 540.
        if (width <= 320) {
            landPram = new CollapsingToolbarLayout.LayoutParams(new ViewGroup.LayoutParams(width, 240));
        } else if (width > 320) {
            landPram = new CollapsingToolbarLayout.LayoutParams(new ViewGroup.LayoutParams(width, width * 240 / 320));
        }

        mImageView.setLayoutParams(landPram);

        DisplayImageOptions optionsList = new DisplayImageOptions.Builder()
                .showImageOnLoading(default_Image)
                .showImageForEmptyUri(default_Image)
                .showImageOnFail(default_Image)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        // No listener is attached, so nothing reacts to completion or failure beyond the default
        // image.
        ImageLoader.getInstance().displayImage(imageUrl, mImageView, optionsList);
    }

    /**
     * loadImage decodes without binding to a view, so no placeholder appears, and a failed or
     * cancelled load leaves the existing background untouched.
     */
    public static void setBgImageToView(BaseActivity parent, String bgImage, final View childView) {
        DisplayImageOptions optionsList = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // All four callbacks are written out because ImageLoadingListener is an interface rather
        // than the SimpleImageLoadingListener adapter used above. Only completion does any work.
        ImageLoader.getInstance().loadImage(bgImage, optionsList, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Building the BitmapDrawable with the activity's resources gives it the screen
                // density; setBackground then stretches it to the view's bounds and needs API 16.
                BitmapDrawable ob = new BitmapDrawable(parent.getResources(), loadedImage);
                childView.setBackground(ob);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    /**
     * Loads a bitmap without binding it to a view, then shows it in childView with corners rounded
     * by raidus pixels. Nothing changes on failure or cancellation.
     */
    public static void setBgImageToTitle(BaseActivity parent, String bgImage, final ImageView childView, final int raidus) {

        DisplayImageOptions optionsList = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        ImageLoader.getInstance().loadImage(bgImage, optionsList, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // The plain bitmap is set first and replaced a few lines below by the rounded
                // drawable, which is what stays on screen.
                childView.setImageBitmap(loadedImage);

                RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(parent.getResources(), loadedImage);
                rbd.setCornerRadius(raidus); // This is what makes the view round.
                // Anti-aliasing smooths the edges of the curved corners.
                rbd.setAntiAlias(true);
                childView.setImageDrawable(rbd);


            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    /**
     * Load Bitmap Image into View
     *
     * @param progress
     * @param imageUrl
     * @param imageView
     * @param defaultImage
     */
    static void setBannerImageLoading(ImageView imageView, String imageUrl, final ProgressBar progress, int defaultImage) {
        // Same options as the list loader, with defaultImage for loading, empty URI and failure.
        // The method is package-private, so only callers in this package reach it.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

        // The progress bar shows from the start of loading until failure or completion; a null
        // progress gives a listener-free load.
        if (progress != null) {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progress.setVisibility(View.GONE);
                }
            });

        } else {
            ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
        }
    }

}
