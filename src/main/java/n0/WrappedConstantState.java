/*
 * Wraps another ConstantState. It passes canApplyTheme and getChangingConfigurations straight
 * through. Each newDrawable overload builds a drawable with the matching overload of the wrapped
 * state and stores it in field a of a new f_2. It then sets that f_2's f as the drawable's
 * callback and returns the f_2 in place of the drawable.
 */
package n0;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class WrappedConstantState extends Drawable.ConstantState {
    public final Drawable.ConstantState wrapped;

    public WrappedConstantState(Drawable.ConstantState constantState) {
        this.wrapped = constantState;
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final boolean canApplyTheme() {
        return this.wrapped.canApplyTheme();
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final int getChangingConfigurations() {
        return this.wrapped.getChangingConfigurations();
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable() {
        f_2 wrapper = new f_2(null);
        Drawable delegate = this.wrapped.newDrawable();
        wrapper.a = delegate;
        // Drawable.setCallback makes the delegate send its invalidate and schedule requests to
        // wrapper.f rather than to no one.
        delegate.setCallback(wrapper.f);
        return wrapper;
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable(Resources resources) {
        // Same steps as newDrawable(), with the Resources passed on to the wrapped state.
        f_2 wrapper = new f_2(null);
        Drawable delegate = this.wrapped.newDrawable(resources);
        wrapper.a = delegate;
        delegate.setCallback(wrapper.f);
        return wrapper;
    }

    @Override // android.graphics.drawable.Drawable.ConstantState
    public final Drawable newDrawable(Resources resources, Resources.Theme theme) {
        // Same steps again, also passing the Theme on.
        f_2 wrapper = new f_2(null);
        Drawable delegate = this.wrapped.newDrawable(resources, theme);
        wrapper.a = delegate;
        delegate.setCallback(wrapper.f);
        return wrapper;
    }
}
