/*
 * A Drawable that passes drawing, sizing, state, tint and other settings to one wrapped delegate,
 * and registers itself as that delegate's callback. Invalidation and scheduling requests from the
 * delegate are raised again as this drawable's own, so whatever holds this drawable's callback
 * sees them. Bounds and level changes reach the delegate through onBoundsChange and onLevelChange,
 * so it always draws in this drawable's bounds.
 */
package ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

public abstract class ForwardingDrawable extends Drawable implements Drawable.Callback {
    private Drawable delegate;

    /**
     * Detaches any earlier delegate's callback before taking the new one. A null delegate is
     * stored as is, but every forwarding method needs a non-null delegate.
     */
    public ForwardingDrawable(Drawable delegate) {
        Drawable drawable = this.delegate;
        if (drawable != null) {
            drawable.setCallback(null);
        }
        this.delegate = delegate;
        if (delegate != null) {
            delegate.setCallback(this);
        }
    }

    public final Drawable getDelegate() {
        return this.delegate;
    }

    public void draw(Canvas canvas) {
        this.delegate.draw(canvas);
    }

    public final int getChangingConfigurations() {
        return this.delegate.getChangingConfigurations();
    }

    public final Drawable getCurrent() {
        return this.delegate.getCurrent();
    }

    public final int getIntrinsicHeight() {
        return this.delegate.getIntrinsicHeight();
    }

    public final int getIntrinsicWidth() {
        return this.delegate.getIntrinsicWidth();
    }

    public final int getMinimumHeight() {
        return this.delegate.getMinimumHeight();
    }

    public final int getMinimumWidth() {
        return this.delegate.getMinimumWidth();
    }

    public final int getOpacity() {
        return this.delegate.getOpacity();
    }

    public final boolean getPadding(Rect rect) {
        return this.delegate.getPadding(rect);
    }

    public final int[] getState() {
        return this.delegate.getState();
    }

    public final Region getTransparentRegion() {
        return this.delegate.getTransparentRegion();
    }

    /**
     * Like scheduleDrawable and unscheduleDrawable, this ignores which drawable asked and raises
     * the request for this wrapper instead.
     */
    public final void invalidateDrawable(Drawable drawable) {
        invalidateSelf();
    }

    public final boolean isAutoMirrored() {
        return this.delegate.isAutoMirrored();
    }

    public final boolean isStateful() {
        return this.delegate.isStateful();
    }

    public final void jumpToCurrentState() {
        this.delegate.jumpToCurrentState();
    }

    /**
     * Drawable.setBounds calls this when the wrapper's bounds change, and copying them keeps the
     * delegate's area in step.
     */
    protected final void onBoundsChange(Rect bounds) {
        this.delegate.setBounds(bounds);
    }

    /**
     * Returns the delegate's own answer to whether the level change altered its look.
     */
    protected final boolean onLevelChange(int level) {
        return this.delegate.setLevel(level);
    }

    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long j) {
        scheduleSelf(runnable, j);
    }

    public final void setAlpha(int i) {
        this.delegate.setAlpha(i);
    }

    public final void setAutoMirrored(boolean z) {
        this.delegate.setAutoMirrored(z);
    }

    public final void setChangingConfigurations(int i) {
        this.delegate.setChangingConfigurations(i);
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        this.delegate.setColorFilter(colorFilter);
    }

    public final void setDither(boolean z) {
        this.delegate.setDither(z);
    }

    public final void setFilterBitmap(boolean z) {
        this.delegate.setFilterBitmap(z);
    }

    @Override
    public void setHotspot(float f, float f2) {
        this.delegate.setHotspot(f, f2);
    }

    @Override
    public void setHotspotBounds(int i, int i2, int i3, int i4) {
        this.delegate.setHotspotBounds(i, i2, i3, i4);
    }

    /**
     * State lives only in the delegate: setState skips the superclass, and getState also reads
     * from the delegate.
     */
    @Override
    public boolean setState(int[] state) {
        return this.delegate.setState(state);
    }

    public final void setTint(int tintColor) {
        this.delegate.setTint(tintColor);
    }

    public final void setTintList(ColorStateList tint) {
        this.delegate.setTintList(tint);
    }

    public final void setTintMode(PorterDuff.Mode tintMode) {
        this.delegate.setTintMode(tintMode);
    }

    /**
     * The non-short-circuit | updates the visibility of both the wrapper and the delegate, and the
     * result is true if either one changed.
     */
    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) | this.delegate.setVisible(visible, restart);
    }

    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        unscheduleSelf(runnable);
    }
}
