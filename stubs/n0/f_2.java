package n0;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the library's wrapping drawable: draws through its delegate a, and f, the
 * delegate's callback, hands the delegate's invalidation on to this drawable.
 */
public final class f_2 extends Drawable {
    public Drawable a;
    public final Drawable.Callback f = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
            unscheduleSelf(what);
        }
    };

    /**
     * The state argument is ignored, so a stays null and nothing is drawn until a is assigned; the
     * library's wrapper builds its delegate from the state.
     */
    public f_2(Object state) {
    }

    @Override
    public void draw(Canvas canvas) {
        if (a != null) {
            a.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (a != null) {
            a.setBounds(bounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (a != null) {
            a.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (a != null) {
            a.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return a == null ? PixelFormat.TRANSPARENT : a.getOpacity();
    }
}
