/*
 * An image view that always draws through its matrix and hands transform work to an ImageAttacher,
 * which is told to update whenever a new bitmap is set.
 */
package com.welrolio.technaxx.view.subview.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MatrixImageView extends ImageView
{

    private final ImageAttacher attacher;

    public MatrixImageView(Context context)
    {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Set through super so the scale type is fixed to MATRIX before the attacher exists.
        super.setScaleType(ScaleType.MATRIX);
        attacher = new ImageAttacher(this);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap)
    {
        super.setImageBitmap(bitmap);
        // may be called from the super constructor before the attacher exists
        if (null != attacher)
        {
            attacher.update();
        }
    }

}
