/*
 * Stand-in for AlphaInAnimationAdapter of recyclerview-animators (jp.wasabeef.recyclerview.adapters),
 * written here because no registry serves the 2.x line of that library. It hands everything on to
 * the wrapped adapter (see AnimationAdapter) and fades rows in with android.animation.
 */
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Fades each row in, alpha 0 to 1, the first time it is bound.
 */
public class AlphaInAnimationAdapter extends AnimationAdapter {

    public AlphaInAnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        super(adapter);
    }

    @Override
    protected Animator getAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
    }

    @Override
    protected void clear(View view) {
        view.setAlpha(1f);
    }
}
