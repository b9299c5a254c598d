package app.sdk;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adjust.android.sdk.R;

public class SplashOverlay {

    @SuppressLint("StaticFieldLeak")
    private static SplashOverlay instance = new SplashOverlay();

    private View overlayView;

    private boolean attached = false;

    private SplashOverlay() {

    }


    public void hide() {
        if (!attached) {
            return;
        }
        if (overlayView != null && overlayView.getParent() != null) {

            ViewPropertyAnimator fadeOut = overlayView.animate().alpha(0f).setDuration(500);
            fadeOut.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (overlayView != null && overlayView.getParent() != null) {
                        ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                    }
                    overlayView = null;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            fadeOut.start();
        }
    }


    public static SplashOverlay getInstance() {
        return instance;
    }


    public void show(Activity activity, ViewGroup contentContainer) {
        if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
        overlayView = createOverlayLayout(activity);
        if (!attached) {
            return;
        }
        if (contentContainer instanceof FrameLayout) {
            FrameLayout.LayoutParams overlayLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            contentContainer.addView(overlayView, overlayLp);
        } else if (contentContainer instanceof RelativeLayout) {
            RelativeLayout.LayoutParams overlayLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            overlayLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentContainer.addView(overlayView, overlayLp);
        } else {
            contentContainer.addView(overlayView);
        }
    }

    private View createOverlayLayout(Activity activity) {
        try {
            RelativeLayout relativeLayout = new RelativeLayout(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayout.setLayoutParams(layoutParams);
            relativeLayout.setBackgroundResource(R.drawable.launcher_mask);
            attached = true;
            return relativeLayout;
        } catch (NoSuchFieldError error) {
            attached = false;
            error.printStackTrace();
        }
        return null;
    }
}
