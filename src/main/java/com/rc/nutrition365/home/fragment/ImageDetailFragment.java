/*
 * Shows one image full screen with zoom, loaded from the url argument by Universal Image Loader,
 * with a progress bar while it loads. Tapping the photo closes the hosting activity. The loaded
 * bitmap is kept, and when event 1000015 arrives over EventBus it is written to the image
 * directory as a PNG and announced to the media scanner. The fragment listens from onCreate to
 * onDestroy, so a save request reaches every registered instance, but only those whose image has
 * finished loading write a file.
 */
package com.rc.nutrition365.home.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.rc.nutrition365.LMEvent;
import com.rc.nutrition365.R;
import com.rc.nutrition365.lib.utils.ImageUtils;
import com.rc.nutrition365.lib.utils.PathUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {
    private String url;
    private ImageView imageView;
    private PhotoViewAttacher photoAttacher;
    private ProgressBar loadingBar;
    private Bitmap bitmap;

    /**
     * The url goes into the arguments bundle so it survives the fragment being recreated; onCreate
     * reads it back.
     */
    public static ImageDetailFragment newInstance(String imageUrl) {
        final ImageDetailFragment f = new ImageDetailFragment();
        final Bundle args = new Bundle();
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(R.id.image);
        // PhotoViewAttacher adds zoom and pan to the plain ImageView.
        photoAttacher = new PhotoViewAttacher(imageView);
        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });
        photoAttacher.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        loadingBar = (ProgressBar) v.findViewById(R.id.loading);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageLoader.getInstance().displayImage(url, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                loadingBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String url, View view, Bitmap bmObj) {
                loadingBar.setVisibility(View.GONE);
                // update recomputes the zoom for the drawable that just arrived. bitmap is set
                // only here, so saveImage does nothing until loading completes.
                photoAttacher.update();
                bitmap = bmObj;
            }
        });
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void handleEvent(LMEvent event) {
        switch (event.getEventType()) {
            case 1000015:
                saveImage();
                break;
            default:
                break;
        }

    }

    public void saveImage() {
        if (bitmap != null) {
            String path = null;
            // A null url makes replace throw; the catch leaves path null, and the method returns
            // without saving.
            try {
                // Backslashes are removed before the file name is cut out of the url.
                String cleanUrl = url.replace("\\", "");
                // Takes 17 characters ending five before the end. For a 40-character URL that is
                // substring(18, 35). A URL shorter than 22 characters is named by its hash instead.
                String temp = cleanUrl.length() >= 22
                        ? cleanUrl.substring(cleanUrl.length() - 22, cleanUrl.length() - 5)
                        : String.valueOf(cleanUrl.hashCode());
                path = PathUtils.getImageDir() + temp + ".png";
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (path == null) {
                return;
            }
            // Quality 100 is passed, but PNG is lossless and ignores it.
            ImageUtils.saveBitmap(path, bitmap, Bitmap.CompressFormat.PNG, 100);
            // The scan broadcast lets the new file appear in the device gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(path);
            Uri uri = Uri.fromFile(file);// 这里的file是创建好的文件名称
            intent.setData(uri);
            getActivity().sendBroadcast(intent);
            Toast.makeText(getActivity(), " 保存成功 ", Toast.LENGTH_SHORT).show();
        }
    }
}
