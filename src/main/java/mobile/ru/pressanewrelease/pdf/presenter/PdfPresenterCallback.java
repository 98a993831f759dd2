package mobile.ru.pressanewrelease.pdf.presenter;

public interface PdfPresenterCallback {

    /**
     * A no-op implementation, so callers can override only the methods they need.
     */
    class STUB implements PdfPresenterCallback {

        @Override
        public void onComplete(PdfEntity entity) {

        }

        @Override
        public void onDownloadStart(String message) {

        }

        @Override
        public void onDownloadProgress(String downloadUrl, long downloadedSize, long fileSize, int percent, boolean mustBeInMainThread) {

        }

        @Override
        public void onDownloadInterrupt(String url, String error) {

        }
    }


    /**
     * Callback when PDF has downloaded or recovered from disk to memory
     */
    void onComplete(PdfEntity entity);


    /**
     * Callback when PDF start downloading
     * Every 1 second call onDownloadProgress()
     */
    void onDownloadStart(String message);


    /**
     * Callback when PDF progress downloading
     */
    void onDownloadProgress(String url, long downloadedSize, long fileSize, int percent, boolean inMainThread);


    /**
     * Callback when PDF downloading interrupted by error (Network or read write file)
     */
    void onDownloadInterrupt(String url, String error);
}
