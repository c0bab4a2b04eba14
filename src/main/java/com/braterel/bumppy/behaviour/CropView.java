/*
 * Shows an image with a yellow square selection box that the user can drag or resize by touch,
 * then exports the selected area as PNG bytes. onDraw centres the box on first draw, and
 * onTouchEvent sends moves near the box to moveSelection. moveSelection picks an edge or the
 * interior and applies the change only if the new corners stay within the displayed image.
 */
package com.braterel.bumppy.behaviour;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;

public class CropView extends android.support.v7.widget.AppCompatImageView {

        Paint paint = new Paint();
        /**
         * Static, so every CropView instance shares the crop corners, centre and last touch point;
         * each constructor's initPaint replaces them with new points.
         */
        private static Point cropTopLeft;
        private static Point cropBottomRight;
        /**
         * Side length in pixels of the initial square selection.
         */
        private int cropSize = 300;

        private static Point center;
        private static Point lastTouch;

        private int imageWidth;
        private int imageHeight;

        public CropView(Context context)
        {
            super(context);
            initPaint();
        }

        public CropView(Context context, AttributeSet attrs, int defStyle) {
            super(context,attrs,defStyle);
            initPaint();
        }

        public CropView(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            initPaint();
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);

            // A top-left of (0,0) means the box has not been placed yet, so it is centred using
            // the view size; a 1080x1920 view gives corners (390,810) and (690,1110).
            if (cropTopLeft.equals(0, 0)) {
                resetPoints();
            }

            canvas.drawRect(cropTopLeft.x, cropTopLeft.y, cropBottomRight.x, cropBottomRight.y, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    lastTouch.set((int) event.getX(), (int) event.getY());
                    break;
                }

                case MotionEvent.ACTION_UP:
                {
                    // Resetting to (0,0) ends the drag; the next gesture's deltas are measured
                    // from its own ACTION_DOWN.
                    lastTouch = new Point();
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                {
                    if(isInCropArea(event.getX(), event.getY())){
                        // moveSelection measures its delta from the previous lastTouch, so it must
                        // run before lastTouch is updated below.
                        moveSelection((int) event.getX(), (int) event.getY());
                        invalidate();
                        lastTouch.set((int) event.getX(), (int) event.getY());
                    }
                    break;
                }
            }

            // Consuming every event keeps the following MOVE and UP events coming to this view.
            return true;
        }

        private void initPaint()
        {
            paint.setColor(Color.YELLOW);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);

            cropTopLeft = new Point();
            cropBottomRight = new Point();
            center = new Point();
            lastTouch = new Point();
        }

        public void resetPoints()
        {
            center.set(getWidth() / 2, getHeight() / 2);

            cropTopLeft.set(((getWidth() - cropSize) / 2), ((getHeight() - cropSize) / 2) );
            cropBottomRight.set(cropTopLeft.x + cropSize, cropTopLeft.y + cropSize);
        }


    private static boolean isInCropArea(float x, float y)
    {
        return x >= cropTopLeft.x - 10 && x <= cropBottomRight.x + 10 && y >= cropTopLeft.y - 10 && y <= cropBottomRight.y + 10;
    }

    /**
     * Derives the displayed image size from the image matrix scale and tests the point against a
     * box of that size centred on the view centre; a 1000x800 drawable at scale 0.5 around
     * (540,960) accepts x from 290 to 790 and y from 760 to 1160.
     */
    private boolean isInImageBounds(PointF point)
    {
        float[] matrixValues = new float[9];
        getImageMatrix().getValues(matrixValues);

        imageWidth = Math.round(getDrawable().getIntrinsicWidth() * matrixValues[Matrix.MSCALE_X]);
        imageHeight = Math.round(getDrawable().getIntrinsicHeight() * matrixValues[Matrix.MSCALE_Y]);

        return point.x >= center.x - (imageWidth/2)
                && point.x <= center.x + (imageWidth/2)
                && point.y >= center.y - (imageHeight/2)
                && point.y <= center.y + (imageHeight/2);
    }

    private void moveSelection(int x, int y)
    {
        // Edge 0 drags the whole box; edges 1 to 4 move one corner by the same amount on both
        // axes, so a square stays square.
        switch (getTouchedEdge(x, y))
        {
            case 0:
            {
                int diffX = x - lastTouch.x;
                int diffY = y - lastTouch.y;

                PointF topLeftMove = new PointF(cropTopLeft.x+diffX, cropTopLeft.y+diffY);
                PointF bottomRightMove = new PointF(cropBottomRight.x+diffX, cropBottomRight.y+diffY);

                // Both corners must stay inside the image, otherwise the whole move is dropped.
                if (isInImageBounds(topLeftMove) && isInImageBounds(bottomRightMove))
                {
                    cropTopLeft.set(cropTopLeft.x+diffX, cropTopLeft.y+diffY);
                    cropBottomRight.set(cropBottomRight.x+diffX, cropBottomRight.y+diffY);
                }

                break;
            }

            case 1:
            {
                // With the left edge at 390 and the finger at 380, diff is -10, so top-left moves
                // from (390,810) to (380,800) and a 300 px box grows to 310.
                int diff = x - cropTopLeft.x;
                PointF move = new PointF(cropTopLeft.x+diff, cropTopLeft.y+diff);

                if (isInImageBounds(move))
                    cropTopLeft.set(cropTopLeft.x+diff, cropTopLeft.y+diff);

                break;
            }

            case 2:
            {
                int diff = y - cropTopLeft.y;
                PointF move = new PointF(cropTopLeft.x+diff, cropTopLeft.y+diff);

                if (isInImageBounds(move))
                    cropTopLeft.set(cropTopLeft.x+diff, cropTopLeft.y+diff);

                break;
            }

            case 3:
            {
                int diff = x - cropBottomRight.x;
                PointF move = new PointF(cropBottomRight.x+diff, cropBottomRight.y+diff);

                if (isInImageBounds(move))
                    cropBottomRight.set(cropBottomRight.x+diff, cropBottomRight.y+diff);

                break;
            }

            case 4:
            {
                int diff = y - cropBottomRight.y;
                PointF move = new PointF(cropBottomRight.x+diff, cropBottomRight.y+diff);

                if (isInImageBounds(move))
                    cropBottomRight.set(cropBottomRight.x+diff, cropBottomRight.y+diff);

                break;
            }
        }
    }

    /**
     * Returns 1 for the left edge, 2 top, 3 right, 4 bottom and 0 for the interior, each with a 10
     * px band. Checks run in that order, so near the top-left corner the left edge wins. Each edge
     * tests one axis only, because the caller has already checked isInCropArea.
     */
    private static int getTouchedEdge(float x, float y)
    {
        if (x >= cropTopLeft.x - 10 && x <= cropTopLeft.x + 10)
        {
            return 1;
        }

        if (y >= cropTopLeft.y - 10 && y <= cropTopLeft.y + 10)
        {
            return 2;
        }

        if (x >= cropBottomRight.x - 10 && x <= cropBottomRight.x + 10)
        {
            return 3;
        }

        if (y >= cropBottomRight.y - 10 && y <= cropBottomRight.y + 10)
        {
            return 4;
        }

        return 0;

    }

    /**
     * Maps the box into bitmap pixels by treating the bitmap as centred on the view centre;
     * top-left x 390, centre x 540 and bitmap width 1000 give a left of 350. The drawable must be
     * a BitmapDrawable.
     */
    public byte[] getCroppedImage(){

        BitmapDrawable drawable = (BitmapDrawable)this.getDrawable();

        float bitmapLeft = cropTopLeft.x - center.x + drawable.getBitmap().getWidth()/2;
        float bitmapTop = cropTopLeft.y - center.y + drawable.getBitmap().getHeight()/2;

        Bitmap croppedBitmap = Bitmap.createBitmap(
                drawable.getBitmap(),
                (int)bitmapLeft, (int)bitmapTop, cropBottomRight.x-cropTopLeft.x, cropBottomRight.y-cropTopLeft.y);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

        return bos.toByteArray();
    }
}
