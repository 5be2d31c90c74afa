/*
 * Supplies images for Html.fromHtml text shown in one TextView. getDrawable returns an empty
 * placeholder at once and loads the source with Glide in the background. When the bitmap arrives,
 * it is scaled so its width equals the screen width and stored in the placeholder. The TextView's
 * text is then set again so the span is laid out with the new size. The screen size is read once,
 * in the constructor.
 */
package com.example.hellotaobao.other;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class HtmlImageGetter implements Html.ImageGetter {
    private Context context;
    private TextView textView;
    private int screenWidth,screenHeight;

    public HtmlImageGetter(Context context, TextView textView){
        this.context = context;
        this.textView = textView;
        DisplayMetrics dm=context.getResources().getDisplayMetrics();
        this.screenWidth=dm.widthPixels;
        this.screenHeight=dm.heightPixels;
    }

    @Override
    public Drawable getDrawable(String s) {
        final ScaledBitmapDrawable drawable = new ScaledBitmapDrawable();
        // Glide delivers onResourceReady later, after getDrawable has already returned the
        // placeholder, so the drawable is filled in afterwards.
        Glide.with(context).load(s).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation< ? super Bitmap> glideAnimation) {
                int w= bitmap.getWidth();
                int h=bitmap.getHeight();
                Matrix matrix = new Matrix();
                // Width and height share one factor. Example: a 540×300 bitmap on a
                // 1080-pixel-wide screen gives scale 2.0 and becomes 1080×600; a 2160-wide image
                // gets 0.5 and shrinks the same way.
                float scale=(float)((screenWidth*1.0)/w);
                matrix.postScale(scale, scale); //长和宽按同一比例放大缩小
                Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,w,h,matrix,true);

                drawable.bitmap = resizeBmp;
                // Until now the placeholder has empty bounds and draws nothing; these bounds give
                // the image span its size on the next layout.
                drawable.setBounds(0, 0, resizeBmp.getWidth(), resizeBmp.getHeight());
                textView.invalidate();
                // Setting the same text again makes the TextView rebuild its layout and pick up
                // the new bounds, which invalidate alone does not do.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) { }
        });

        return drawable;
    }

    /**
     * Draws the scaled bitmap at the top-left of its bounds, and draws nothing while the bitmap is
     * still null before loading completes.
     */
    public class ScaledBitmapDrawable extends BitmapDrawable{
        protected Bitmap  bitmap;

        @Override
        public void draw(Canvas canvas) {
            if(bitmap != null) {
                canvas.drawBitmap(bitmap,0,0,getPaint());
            }
        }
    }
}
