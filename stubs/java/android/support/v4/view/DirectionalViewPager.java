// Stand-in for the DirectionalViewPager library: a horizontal support ViewPager whose
// scroller can be replaced.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class DirectionalViewPager extends ViewPager {
    public DirectionalViewPager(Context context) {
        super(context);
    }

    public DirectionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0: horizontal, the only direction this pager pages in. */
    public int getOrientation() {
        return 0;
    }

    public void setScroller(Scroller scroller) {
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            f.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
