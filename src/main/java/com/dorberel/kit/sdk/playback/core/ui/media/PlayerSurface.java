/*
 * Creates the video render view inside a FrameLayout and hands it to an ExoPlayer video component.
 * A TextureView is always created. A SurfaceView is attached instead on API 26 and later unless
 * forceTextureView is set. getActiveView prefers the SurfaceView when one exists, so size,
 * layout-param and visibility calls all target the view that was attached. The surface starts
 * invisible until show() is called.
 */
package com.dorberel.kit.sdk.playback.core.ui.media;

import android.os.Build;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlayer;

public final class PlayerSurface {
    public SurfaceView surfaceView;
    public TextureView textureView;

    public PlayerSurface(FrameLayout layout, boolean forceTextureView) {
        // Created unconditionally. When a SurfaceView is chosen, this TextureView is never
        // attached to the layout.
        this.textureView = new TextureView(layout.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View view;
        // VERSION_CODES.O is API 26; below it, or when forced, the TextureView is used.
        if ((forceTextureView) || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)) {
            view = this.textureView;
        } else {
            SurfaceView surface = new SurfaceView(layout.getContext());
            view = surface;
            this.surfaceView = surface;
        }
        // Index 0 places the surface beneath the layout's other children.
        layout.addView(view, 0, layoutParams);
        // show() later makes it VISIBLE.
        getActiveView().setVisibility(View.INVISIBLE);
    }

    public final View getActiveView() {
        View activeSurface = this.surfaceView;

        return activeSurface != null ? activeSurface : this.textureView;
    }

    public final void dispatchTo(ExoPlayer.VideoComponent videoComponent) {
        SurfaceView surfaceView = this.surfaceView;
        // Uses the same choice as getActiveView, so the player renders into the view that is
        // actually in the layout.
        if (surfaceView != null) {
            videoComponent.setVideoSurfaceView(surfaceView);
        } else {
            videoComponent.setVideoTextureView(textureView);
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
        // Skips the call when the view is already visible.
        if (getActiveView().getVisibility() != View.VISIBLE) {
            getActiveView().setVisibility(View.VISIBLE);
        }
    }
}
