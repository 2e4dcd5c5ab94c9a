/*
 * Shows one FAQ entry passed in the "faqdetail" extra. When the entry lists image URLs,
 * prepareContent turns relative paths into absolute ones under the help site's base URLs and
 * rewrites the content text to match. renderContent then cuts the content at each image URL into
 * alternating text views and image views. Each image view starts with a placeholder and gets an
 * ImageLoadTask, which downloads the bitmap off the main thread and sizes the view in
 * onPostExecute. Without image URLs, only the plain body text view is shown.
 */
package com.welrolio.technaxx.view.subview.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseActivity;
import com.welrolio.technaxx.camera.HostConfig;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.util.NetworkUtil;

import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class FaqDetailActivity extends BaseActivity {

    private final String tag = "FAQDetail";

    /**
     * Sized in renderContent; there is one more text view than image views, because text can
     * follow the last image.
     */
    private ImageView[] imageViews;

    private TextView[] textViews;

    private LinearLayout contentLayout;

    private TextView titleView;

    private TextView bodyView;

    /**
     * Filled by prepareContent from the comma-separated image URL list; renderContent relies on it
     * being set first.
     */
    private String[] imageKeys;

    private String baseUrl;

    private final String enUrl = "https://help.example/html/question/en.xml";

    private final String zhUrl = "https://help.example/html/question/zh.xml";

    private String htmlBaseUrl = "https://help.example/html/";

    private String rootUrl = "https://help.example/";

    /**
     * One task per image; the target view and URL are fixed at construction.
     */
    private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        ImageView imageView;

        String url;

        public ImageLoadTask(ImageView image, String url) {
            imageView = image;
            this.url = url;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // The outer catch covers failures before the request, such as building the client or
            // the HttpGet, and the inner one covers the request and decoding; any failure returns
            // null, which leaves the placeholder in place.
            try {
                Logger.logDebug(tag, "doInBackground url:" + url);
                HttpClient client = NetworkUtil.getHttpClient(FaqDetailActivity.this);
                HttpGet get = new HttpGet(url);
                InputStream content = null;
                try {
                    HttpResponse response = client.execute(get);

                    content = response.getEntity().getContent();
                    Bitmap result = BitmapFactory.decodeStream(content);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } finally {
                    // The stream is closed whether decoding succeeded or failed.
                    if (content != null) {
                        try {
                            content.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, so the view can be changed here.
            setBitmap(result);
        }

        protected void setBitmap(Bitmap result) {
            Logger.logDebug(tag, "result == null ? " + (result == null));
            if (result != null && imageView != null) {
                int destWidth = imageView.getWidth();
                int destHeight;
                int sourceWidth = result.getWidth();
                int sourceHeight = result.getHeight();
                // Example: in a view 720 px wide, a 1000x500 bitmap becomes 720x360, while a
                // 400x300 bitmap keeps 400x300 because it is narrower than the view.
                if (destWidth > sourceWidth) {
                    // use the original image size
                    destWidth = sourceWidth;
                    destHeight = sourceHeight;
                } else {
                    // scale down to fit the width
                    destHeight = destWidth * sourceHeight / sourceWidth;
                }
                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(destWidth, destHeight);
                imageView.setLayoutParams(params);
                imageView.setImageBitmap(result);
            }
        }
    };

    /**
     * Splits the content at each image URL and shows the text parts with the loaded images in between.
     */
    @SuppressLint("ResourceAsColor")
    private void renderContent(String content) {
        // Example: for content "A u1 B u2 C" with keys u1 and u2, the first pass takes "A " and
        // leaves " B u2 C", the second takes " B " and leaves " C", which goes into the last text
        // view.
        String[] texts = new String[imageKeys.length + 1];
        String text = content;
        textViews = new TextView[imageKeys.length + 1];
        imageViews = new ImageView[imageKeys.length];
        ColorStateList colorStates = getBaseContext().getResources().getColorStateList(R.color.a_update_sec_textcolor);
        int textSize = (int) titleView.getTextSize();
        for (int i = 0; i < imageKeys.length; i++) {
            // Each key must occur in the remaining text, in order; an indexOf result of -1 makes
            // substring throw.
            texts[i] = text.substring(0, text.indexOf(imageKeys[i]));
            // replace removes every occurrence of the prefix plus the key, not only the first.
            text = text.replace(texts[i] + imageKeys[i], "");
            Logger.logDebug(tag, "textViews[i].setText： " + texts[i]);
            textViews[i] = new TextView(this);
            textViews[i].setTextColor(colorStates);
            // getTextSize returns pixels, so the size is set back in pixels to match the title.
            textViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textViews[i].setText(texts[i]);
            imageViews[i] = new ImageView(this);
            imageViews[i].setImageResource(R.drawable.about_unselected);
            contentLayout.addView(textViews[i]);
            contentLayout.addView(imageViews[i]);
            // The layout order is fixed here, not by the order in which downloads finish.
            AsyncTask<Void, Void, Bitmap> loadTask = new ImageLoadTask(imageViews[i], imageKeys[i]);
            loadTask.execute();
        }
        // Holds the text after the last image; this view keeps the default color and size.
        textViews[imageKeys.length] = new TextView(this);
        textViews[imageKeys.length].setText(text);
        contentLayout.addView(textViews[imageKeys.length]);
    }

    /**
     * Resolves relative image paths ("../" or "../../") against the matching base URL.
     *
     * @return whether the entry has images
     */
    private boolean prepareContent(HostConfig faq) {
        Logger.logDebug(tag, "faq.getUrl()： " + faq.getImageUrls());
        // Chinese devices use the Chinese list URL; every other language uses the English one.
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            baseUrl = zhUrl;
        } else {
            baseUrl = enUrl;
        }
        // With three or more "../" in a path, baseUrl keeps the language URL or the value from the
        // previous key, and getContent() is not rewritten.
        if (!TextUtils.isEmpty(faq.getImageUrls())) {
            imageKeys = faq.getImageUrls().split(",");
            for (int i = 0; i < imageKeys.length; i++) {
                // Keys that do not start with "../" are left exactly as given.
                if (imageKeys[i].startsWith("../"))
                {
                    int temp = 0;
                    // Counts "../" anywhere in the key: "../img/a.png" gives 1 and "../../a.png"
                    // gives 2.
                    for (int j = 0; j <= (imageKeys[i].length() - 3); j++) {
                        if (imageKeys[i].substring(j, j + 3).equals("../")) {
                            temp++;
                        }
                    }
                    if (temp == 1) {
                        baseUrl = htmlBaseUrl;
                        // The regex matches a "../" with no other "../" directly before or after
                        // it, so single-level paths are rewritten while "../../" pairs are left
                        // for the next branch.
                        faq.setContent(faq.getContent().replaceAll("(?<!\\.\\./)\\.\\./(?!\\.\\./)", baseUrl));
                    } else if (temp == 2) {
                        baseUrl = rootUrl;
                        faq.setContent(faq.getContent().replace("../../", baseUrl));
                    }
                    // Strips every "../" and prefixes the base, so "../img/a.png" becomes
                    // htmlBaseUrl + "img/a.png" and "../../a.png" becomes rootUrl + "a.png".
                    imageKeys[i] = imageKeys[i].replace("../", "");
                    imageKeys[i] = baseUrl + imageKeys[i];
                }
            }
            // Returns true whenever getImageUrls() is non-empty, even if no path needed rewriting.
            return true;
        }
        return false;
    }

    @SuppressLint("ResourceAsColor")
    private void initViews() {
        TextView title = (TextView) findViewById(R.id.navigate_title);
        title.setText(R.string.faq);
        contentLayout = (LinearLayout) findViewById(R.id.ll_text_image);
        titleView = (TextView) findViewById(R.id.tv_title);
        bodyView = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes with the reverse slide, matching the back key.
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    private void showFaq() {
        Intent intent = getIntent();
        HostConfig faq = (HostConfig) intent.getSerializableExtra("faqdetail");
        // Without an entry, the title and body views keep their layout defaults.
        if (faq != null) {
            titleView.setText(faq.getTitle());
            bodyView.setText(faq.getContent());
            // bodyView is filled first and hidden only when the entry has images.
            if (prepareContent(faq)) {
                contentLayout.setVisibility(View.VISIBLE);
                bodyView.setVisibility(View.GONE);
                renderContent(faq.getContent());
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_detail);
        initViews();
        showFaq();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {        
        // The back key does the same as the left button: it finishes with the reverse slide
        // animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
