/*
 * NodeInfo subclass that keeps its bound target when it is a StateListTarget, and mutates that
 * target along with itself once.
 */
package ui.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public abstract class MutableDrawableWrapper extends NodeInfo {
    private boolean mutated;
    private StateListTarget target;

    MutableDrawableWrapper() {
    }

    @Override
    public final void applyTheme(Resources.Theme theme) {
        super.applyTheme(theme);
        // Runs onStateChange again with the current state after the theme is applied.
        onStateChange(getState());
    }

    @Override
    void bindTarget(DrawableTarget target) {
        super.bindTarget(target);
        if ((target instanceof StateListTarget)) {
            this.target = (StateListTarget) target;
        }
    }

    @Override
    public Drawable mutate() {
        // The flag makes mutate a one-time step; later calls just return this.
        if (!this.mutated) {
            super.mutate();
            this.target.mutateState();
            this.mutated = true;
        }
        return this;
    }

    @Override
    protected abstract boolean onStateChange(int[] iArr);
}
