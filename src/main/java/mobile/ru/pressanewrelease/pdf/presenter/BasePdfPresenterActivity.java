/*
 * Gives activities a shared download presenter and default handling of its events. Each instance
 * takes the PdfPresenter singleton in onCreate, registers itself as the callback in onResume and
 * removes itself in onStop, so events arrive only while it is registered. Start and interrupt
 * messages become snackbars, completion is logged, and progress is ignored until a subclass
 * overrides it.
 */
package mobile.ru.pressanewrelease.pdf.presenter;

import android.os.Bundle;

import mobile.ru.pressanewrelease.base.BaseToolbarActivity;
import mobile.ru.pressanewrelease.base.utils.Log;

public abstract class BasePdfPresenterActivity extends BaseToolbarActivity implements PdfPresenterCallback {
    protected PdfPresenter pdfPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onResume, which calls registerCallback on this field.
        pdfPresenter = PdfPresenter.getInstance();
    }

    @Override
    protected void onResume() {
        pdfPresenter.registerCallback(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        pdfPresenter.removeCallback(this);
        super.onStop();
    }

    @Override
    public void onDownloadProgress(String fileName, long downloadedSize, long fileSize, int progress, boolean inMainThread) {

    }

    @Override
    public void onDownloadStart(String message) {
        showSnackbar(message);
    }

    @Override
    public void onDownloadInterrupt(String fileName, String description) {
        Log.e(this, description);
        showSnackbar(description);
    }

    @Override
    public void onComplete(PdfEntity pdfEntity) {
        Log.d(this, "Intercept complete " + pdfEntity.pdfUrl);
    }
}
