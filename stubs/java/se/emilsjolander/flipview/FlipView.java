// Stand-in for android-flipview: a FrameLayout showing one page of a ListAdapter; a vertical fling flips to the next/previous page.
package se.emilsjolander.flipview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public class FlipView extends FrameLayout {

    public interface OnFlipListener {
        void onFlippedToPage(FlipView v, int position, long id);
    }

    private final GestureDetector detector;
    private ListAdapter adapter;
    private OnFlipListener flipListener;
    private View page;
    private int pageType = -1;
    private int current;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showPage();
        }

        @Override
        public void onInvalidated() {
            showPage();
        }
    };

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vy) <= Math.abs(vx)) return false;
                int target = current + (vy < 0 ? 1 : -1);
                if (target >= 0 && target < getPageCount()) flipTo(target);
                return true;
            }
        });
    }

    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) adapter.unregisterDataSetObserver(observer);
        adapter = newAdapter;
        current = 0;
        page = null;
        if (adapter != null) adapter.registerDataSetObserver(observer);
        showPage();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public int getPageCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getCurrentPage() {
        return current;
    }

    public void setOnFlipListener(OnFlipListener listener) {
        flipListener = listener;
    }

    public void flipTo(int position) {
        if (position < 0 || position >= getPageCount()) {
            throw new IllegalArgumentException("That page does not exist");
        }
        current = position;
        showPage();
        if (flipListener != null) flipListener.onFlippedToPage(this, position, adapter.getItemId(position));
    }

    /**
     * In this stub smoothFlipTo jumps straight to the page with no animation, unlike
     * android-flipview, which animates the flip.
     */
    public void smoothFlipTo(int position) {
        flipTo(position);
    }

    /** Hints at the next page by nudging the current one up and back. */
    public void peakNext(boolean once) {
        if (page == null || current + 1 >= getPageCount()) return;
        final View v = page;
        v.animate().translationY(-getHeight() / 10f).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                v.animate().translationY(0).setDuration(300);
            }
        });
    }

    private void showPage() {
        int count = getPageCount();
        if (count == 0) {
            removeAllViews();
            page = null;
            current = 0;
            return;
        }
        current = Math.min(current, count - 1);
        int type = adapter.getItemViewType(current);
        View old = page;
        page = adapter.getView(current, type == pageType ? old : null, this);
        pageType = type;
        if (page != old) {
            removeAllViews();
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean flung = detector.onTouchEvent(ev);
        boolean handled = super.dispatchTouchEvent(ev);
        return flung || handled || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
    }
}
