/*
 * Opens a swipeable pager over the saved photos of one device folder, starting at the photo that
 * was tapped. Files under the app root's Image folder for the given mac_dir are gathered, reversed
 * and shown through PhotoPagerAdapter.
 */
package com.welrolio.technaxx.view.subview.photo;

import android.os.Bundle;
import android.text.TextUtils;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseActivity;
import com.welrolio.technaxx.extend.PhotoPagerAdapter;
import com.welrolio.technaxx.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 照片浏览Activity
 */
public class PhotoBrowserActivity extends BaseActivity
{

    private PhotoBrowserViewPager viewPager;
    private PhotoPagerAdapter photoAdapter;

    private void initViews()
    {
        viewPager = (PhotoBrowserViewPager)findViewById(R.id.vp_photo_album);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album_activity);
        Bundle bundle = getIntent().getExtras();
        String macDir = bundle.getString("mac_dir");
        File currentPhoto = (File)bundle.get("current_photo");
        initViews();
        ArrayList<File> photoFiles = new ArrayList<File>();
        if (!TextUtils.isEmpty(macDir))
        {
            // With mac_dir set to cam1, the path is appRootDir + Image/cam1/. An empty or missing
            // value leaves the list empty.
            String imageDirPath =
                AppState.appRootDir + "Image" + File.separator + macDir + File.separator;
            File imageDir = new File(imageDirPath);
            if (imageDir.exists())
            {
                FileUtil.collectFiles(imageDir, photoFiles);
            }
        }
        // The reversed list order becomes the page order.
        Collections.reverse(photoFiles);
        photoAdapter = new PhotoPagerAdapter(photoFiles);
        viewPager.setAdapter(photoAdapter);
        if (currentPhoto != null)
        {
            // indexOf uses File.equals, which compares paths. A photo that is not in the list
            // leaves the pager on its first page.
            int location = photoFiles.indexOf(currentPhoto);
            if (-1 != location)
            {
                viewPager.setCurrentItem(location);
            }
        }
    }

}
