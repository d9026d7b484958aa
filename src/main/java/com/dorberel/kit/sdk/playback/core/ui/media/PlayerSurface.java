package com.dorberel.kit.sdk.playback.core.ui.media;

import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.snap.adkit.internal.Z;

/**
 * A TextureView is always created. On API 26 and later a SurfaceView is also created and used,
 * unless a texture view is forced.
 */
public final class PlayerSurface {
    public SurfaceView surfaceView;
    public TextureView textureView;

    public PlayerSurface(FrameLayout layout, boolean forceTextureView) {
        this.textureView = new TextureView(layout.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER);
        View view;
        // Here surfaceView stays null, which makes the TextureView the active view everywhere
        // below.
        if ((forceTextureView) || (Build.VERSION.SDK_INT < 26)) {
            view = this.textureView;
        } else {
            SurfaceView surface = new SurfaceView(layout.getContext());
            view = surface;
            this.surfaceView = surface;
        }
        // Index 0 places the surface beneath the layout's other children. -1 is MATCH_PARENT.
        layout.addView(view, 0, layoutParams);
        // 4 is View.INVISIBLE. show() later sets it to VISIBLE (0).
        getActiveView().setVisibility(4);
    }

    public final View getActiveView() {
        View activeSurface = this.surfaceView;

        return activeSurface != null ? activeSurface : this.textureView;
    }

    public final void dispatchTo(Z z) {
        SurfaceView surfaceView = this.surfaceView;
        if (surfaceView != null) {
            z.a(surfaceView);
        } else {
            z.a(textureView);
        }
    }

    public final int getHeight() {
        return getActiveView().getHeight();
    }

    public final int getWidth() {
        return getActiveView().getWidth();
    }

    public final void setLayoutParams(ViewGroup.LayoutParams layoutparams) {
        getActiveView().setLayoutParams(layoutparams);
    }

    public final void show() {
        if (getActiveView().getVisibility() != 0) {
            getActiveView().setVisibility(0);
        }
    }
}
