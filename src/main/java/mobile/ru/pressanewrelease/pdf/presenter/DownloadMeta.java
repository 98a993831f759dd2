/*
 * Mutable holder for everything one download request needs: source URL, target folder and file
 * name, a separate name for display, the two parties to notify (a PdfPresenterCallback and a
 * PdfPresenter.OnDownload listener) and the PdfPresenter.Type. The constructor only copies its
 * arguments, with no checks.
 */
package mobile.ru.pressanewrelease.pdf.presenter;

@SuppressWarnings("WeakerAccess")
class DownloadMeta {
    public String url;
    public String folder;
    public String fileName;
    public String nameToShow;
    public PdfPresenterCallback callback;
    public PdfPresenter.OnDownload onDownloadListener;
    public PdfPresenter.Type type;

    public DownloadMeta(String url,
                        String folder,
                        String fileName,
                        String nameToShow,
                        PdfPresenterCallback callback,
                        PdfPresenter.OnDownload onDownloadListener,
                        PdfPresenter.Type type) {
        this.url = url;
        this.folder = folder;
        this.fileName = fileName;
        this.nameToShow = nameToShow;
        this.callback = callback;
        this.onDownloadListener = onDownloadListener;
        this.type = type;
    }
}
