/*
 * An Animatable2 callback that applies the owner's ColorStateList o to the animating drawable. At
 * start it passes the colour for state s to B.a_2.g, and at end it passes the whole list to
 * B.a_2.h. Both callbacks do nothing when o is null.
 */
package n0;

import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public final class TintAnimationCallback extends Animatable2.AnimationCallback {
    public final S0.a_2 owner;
    public TintAnimationCallback(S0.a_2 owner) {
        this.owner = owner;
    }

    @Override // android.graphics.drawable.Animatable2.AnimationCallback
    public final void onAnimationEnd(Drawable drawable) {
        ColorStateList colorStateList = this.owner.b.o;
        if (colorStateList != null) {
            B.a_2.h(drawable, colorStateList);
        }
    }

    @Override // android.graphics.drawable.Animatable2.AnimationCallback
    public final void onAnimationStart(Drawable drawable) {
        S0.c_2 target = this.owner.b;
        ColorStateList colorStateList = target.o;
        if (colorStateList != null) {
            // getColorForState returns the list's default colour when no entry matches the states
            // in s.
            B.a_2.g(drawable, colorStateList.getColorForState(target.s, colorStateList.getDefaultColor()));
        }
    }
}
