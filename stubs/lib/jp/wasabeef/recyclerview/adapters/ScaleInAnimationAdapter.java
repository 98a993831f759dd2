/*
 * Stand-in for ScaleInAnimationAdapter of recyclerview-animators (jp.wasabeef.recyclerview.adapters),
 * written here because no registry serves the 2.x line of that library. It hands everything on to
 * the wrapped adapter (see AnimationAdapter) and scales rows in with android.animation.
 */
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grows each row from half size to full size the first time it is bound.
 */
public class ScaleInAnimationAdapter extends AnimationAdapter {

    private static final float FROM = 0.5f;

    public ScaleInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected Animator getAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", FROM, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", FROM, 1f));
        return set;
    }

    @Override
    protected void clear(View view) {
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
