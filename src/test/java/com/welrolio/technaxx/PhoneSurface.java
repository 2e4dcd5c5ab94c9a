package com.welrolio.technaxx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.concurrent.atomic.AtomicInteger;

/** The phone's display surface behind a SurfaceView: Robolectric's holder has none; this one draws into a bitmap. Registered in robolectric.properties. */
@Implements(SurfaceView.class)
public class PhoneSurface extends ShadowSurfaceView {

    /** Frames posted to the phone's screen by any SurfaceView (the software video path's canvas). */
    public static final AtomicInteger posted = new AtomicInteger();

    private final SurfaceHolder screen = new FakeSurfaceHolder() {
        private final Surface surface = new Surface(new SurfaceTexture(0));
        private final Bitmap pixels = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(pixels);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            posted.incrementAndGet();
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return screen;
    }
}
