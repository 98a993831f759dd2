/*
 * Stand-in for the adapter base of recyclerview-animators (jp.wasabeef.recyclerview.adapters),
 * written here because no registry serves the 2.x line of that library. It has only what the app
 * needs: a wrapper that hands every adapter call on to the wrapped RecyclerView.Adapter and
 * animates each row the first time it is bound.
 */
package jp.wasabeef.recyclerview.adapters;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an adapter: view types, counts, ids, view holders and data observers all belong to the
 * wrapped adapter, so change notices of either adapter reach the RecyclerView.
 */
public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final long DURATION = 300;

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Highest position animated so far. Rows bound again at or below it (scrolling back, a data
     * refresh) are shown at once without animation.
     */
    private int lastPosition = -1;

    @SuppressWarnings("unchecked")
    protected AnimationAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        // The holders passed back to the wrapped adapter are the ones it created, so the cast holds.
        this.adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }

    /**
     * The animation for a row bound for the first time; it must set the row's start value itself.
     */
    protected abstract Animator getAnimator(View view);

    /**
     * Puts the row in its end state, for rows shown without animation.
     */
    protected abstract void clear(View view);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);

        if (position > lastPosition) {
            Animator animator = getAnimator(holder.itemView);
            animator.setDuration(DURATION);
            animator.start();
            lastPosition = position;
        } else {
            clear(holder.itemView);
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    /**
     * The observer goes on both adapters: notices of the wrapped adapter and the wrapper's own
     * notifyDataSetChanged both reach the RecyclerView.
     */
    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }
}
