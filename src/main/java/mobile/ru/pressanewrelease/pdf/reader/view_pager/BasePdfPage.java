/*
 * Abstract fragment that shows one rendered PDF bitmap in a zoomable PhotoView with a progress
 * bar. onCreateView inflates the layout and sets isCreated; onViewCreated wires the tap listener,
 * hides the image, shows progress and calls promise with the object from getForPromise. Subclasses
 * hand over a PdfiumCore and page index through setupPdf and call loadPage. loadPage runs the
 * subclass's bitmap Callable on the computation scheduler and shows the result on the main thread.
 * Each render is tracked in a CompositeDisposable that onDestroyView clears along with the view
 * references. loadBitmapFromDocument and mergeBitmaps are helpers for those Callables.
 */
package mobile.ru.pressanewrelease.pdf.reader.view_pager;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.OnItemClickListener;
import mobile.ru.pressanewrelease.base.utils.Log;
import mobile.ru.pressanewrelease.base.utils.Utils;
import mobile.ru.pressanewrelease.pdf.reader.ReaderActivity;

import org.reactivestreams.Subscription;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

//Base pdf reader page presentation
public abstract class BasePdfPage<T> extends Fragment {

    /**
     * Null between onDestroyView and the next onCreateView; render callbacks may arrive in that
     * gap.
     */
    protected PhotoView pdfView;
    protected ProgressBar progressBar;
    protected PdfiumCore pdfiumCore;
    protected OnItemClickListener<View> mainViewClickListener;
    protected int pageIndex;
    private ActivityManager activityManager;

    private CompositeDisposable compositeDisposable;

    /**
     * True only while a view exists; onCreateView sets it and onDestroyView resets it.
     */
    protected AtomicBoolean isCreated = new AtomicBoolean(false);

    /**
     * Created lazily. onDestroyView clears it, so a view created again on the same fragment adds
     * its renders to the same instance.
     */
    protected CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null)
            compositeDisposable = new CompositeDisposable();

        return compositeDisposable;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is kept only when the host implements OnItemClickListener; otherwise taps
        // on the page report nothing.
        if (context instanceof OnItemClickListener)
            mainViewClickListener = (OnItemClickListener<View>) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pager_reader, container, false);
        isCreated.set(true);
        pdfView = view.findViewById(R.id.pdf_view);
        // Allows zooming up to five times the fitted size.
        pdfView.setMaximumScale(5);

        progressBar = view.findViewById(R.id.progress_bar);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mainViewClickListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The views are dropped here because the fragment object can outlive its view. The
        // listener, set in onAttach, stays until onDetach.
        isCreated.set(false);
        progressBar = null;

        Utils.destroyBitmap(pdfView.getBackground());
        Utils.destroyBitmap(pdfView.getDrawable());
        pdfView = null;

        // clear disposes pending renders so their callbacks stop, but unlike dispose it leaves the
        // composite usable for a later view.
        getCompositeDisposable().clear();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mainViewClickListener is already set here because onAttach runs before the view is
        // created.
        setupClickListeners(pdfView);

        showView(pdfView, false);
        showView(progressBar, true);

        promise(getForPromise(), isCreated.get());
    }

    protected void setupPdf(PdfiumCore pdfiumCore, int pageIndex) {
        this.pdfiumCore = pdfiumCore;
        this.pageIndex = pageIndex;
    }

    //Launch page loading
    protected abstract void promise(T t, boolean isCreated);

    //get object for promise view
    protected abstract T getForPromise();

    protected abstract Callable<Bitmap> getBitmapConstructor(int pageIndex);

    /**
     * Without a PdfiumCore from setupPdf no render starts and the progress bar stays visible.
     */
    protected synchronized void loadPage(int pageIndex) {
        if (pdfiumCore == null)
            return;

        // The Callable does the rendering off the main thread; visibility changes and
        // setImageBitmap run on the main thread after observeOn.
        Disposable disposable = Flowable.fromCallable(getBitmapConstructor(pageIndex))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Subscription>() {
                    @Override
                    public void accept(Subscription s) throws Exception {
                        showView(pdfView, false);
                        showView(progressBar, true);
                    }
                })
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        // The view may have been destroyed while the page rendered.
                        if (pdfView != null)
                            pdfView.setImageBitmap(bitmap);

                        showView(pdfView, true);
                        showView(progressBar, false);

                        // Memory is checked after every render, so a low-memory state lowers the
                        // size of the renders that follow.
                        calculatePdfFactorQuality();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure a plain white drawable takes the page's place, so the reader
                        // never stays on the spinner.
                        throwable.printStackTrace();
                        showView(progressBar, false);
                        ColorDrawable cd = new ColorDrawable(Color.WHITE);
                        pdfView.setImageDrawable(cd);
                        showView(pdfView, true);
                    }
                });

        getCompositeDisposable().add(disposable);
    }


    /**
     * Caches the ActivityManager on first use and returns early when detached. Under low memory it
     * sets the shared static PDF_FACTOR_QUALITY to 1.0, which affects every later render in all
     * pages, and requests garbage collection.
     */
    protected void calculatePdfFactorQuality() {
        if (activityManager == null) {
            if (getActivity() == null)
                return;
            activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        }

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        if (memoryInfo.lowMemory) {
            Log.e(this, "Reduce PDF quality");
            ReaderActivity.PDF_FACTOR_QUALITY = 1.0;
            System.gc();
            System.runFinalization();
        }
    }

    protected void setupClickListeners(PhotoView view) {
        // Without a view or a host listener no tap handler is installed.
        if (view == null || mainViewClickListener == null)
            return;
        view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Checked again because onDetach may clear the listener after the handler was
                // installed.
                if (mainViewClickListener != null)
                    mainViewClickListener.onClickItem(view);
            }

            public void onOutsidePhotoTap() {
            }
        });
    }

    protected void showView(View view, boolean show) {
        if (view != null)
            view.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public abstract void setPendingPdfDocument(T pdfDocument);

    /**
     * Returns null when the core or document is missing. A page is opened only if the document
     * does not already hold it.
     */
    protected Bitmap loadBitmapFromDocument(PdfiumCore pdfiumCore, PdfDocument document, int pageIndex) {
        if (pdfiumCore == null || document == null)
            return null;

        if (!document.hasPage(pageIndex))
            pdfiumCore.openPage(document, pageIndex);

        // Size in points times the quality factor, truncated to int; for example, 595 points at
        // factor 2.0 gives 1190 pixels, and at 1.0 gives 595.
        int width = (int) (pdfiumCore.getPageWidthPoint(document, pageIndex) * ReaderActivity.PDF_FACTOR_QUALITY);
        int height = (int) (pdfiumCore.getPageHeightPoint(document, pageIndex) * ReaderActivity.PDF_FACTOR_QUALITY);

        // RGB_565 uses two bytes per pixel and has no alpha, half the memory of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        // Renders from the origin at the full bitmap size, so the page fills the bitmap.
        pdfiumCore.renderPageBitmap(document, bitmap, pageIndex, 0, 0,
                width, height);

        return bitmap;
    }

    protected Bitmap mergeBitmaps(Bitmap bitmap1, Bitmap bitmap2) {
        // The result is as wide as both bitmaps together and as tall as the first; for example,
        // two 1190×1684 pages give 2380×1684, and a taller second bitmap is cut off at the bottom.
        Bitmap mergedBitmap = Bitmap.createBitmap(bitmap1.getWidth() + bitmap2.getWidth(), bitmap1.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(mergedBitmap);
        canvas.drawBitmap(bitmap1, 0f, 0f, null);
        canvas.drawBitmap(bitmap2, bitmap1.getWidth(), 0f, null);
        return mergedBitmap;
    }
}
