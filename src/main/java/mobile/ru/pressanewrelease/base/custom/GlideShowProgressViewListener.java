/*
 * Glide request listener that hides a progress view when a load finishes, whether it succeeds or
 * fails, and then forwards the event to an optional inner listener. Both callbacks return false,
 * so Glide still applies its own result or error handling to the target.
 */
package mobile.ru.pressanewrelease.base.custom;

import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import mobile.ru.pressanewrelease.base.utils.Log;

public class GlideShowProgressViewListener<T> implements RequestListener<T, GlideDrawable> {
    private final View progressBarView;
    @Nullable
    private RequestListener<T, GlideDrawable> listener;

    /**
     * Only this constructor shows the progress view; the two-argument one leaves its visibility
     * alone. A null view throws from the delegated constructor before its visibility is touched.
     */
    public GlideShowProgressViewListener(View progressBarView) {
        this(progressBarView, null);
        progressBarView.setVisibility(View.VISIBLE);
    }

    public GlideShowProgressViewListener(View progressBarView, @Nullable RequestListener<T, GlideDrawable> listener) {
        if (progressBarView == null) {
            throw new NullPointerException("Progressbar not set");
        }

        this.progressBarView = progressBarView;
        this.listener = listener;
    }

    @Override
    public boolean onException(Exception e, T model, Target<GlideDrawable> target, boolean isFirstResource) {
        // The error goes through the app's Log, which writes only while its flag is on.
        Log.e(GlideShowProgressViewListener.class, e);
        progressBarView.setVisibility(View.GONE);


        if (listener != null) {
            listener.onException(e, model, target, isFirstResource);
        }

        return false; // allow Glide to handle error as well
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, T model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        progressBarView.setVisibility(View.GONE);

        if (listener != null) {
            listener.onResourceReady(resource, model, target, isFromMemoryCache, isFirstResource);
        }

        return false;
    }
}
