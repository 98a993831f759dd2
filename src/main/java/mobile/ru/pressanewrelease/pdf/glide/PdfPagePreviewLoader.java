/*
 * Chooses how a page preview is loaded. With an attached PdfDocument it renders locally through
 * PdfPagePreviewDataFetcher; otherwise it loads a remote image through Glide's own URL loader. The
 * downloads adapter uses it for each row, and the Factory lets Glide build it for the DataPages
 * model.
 */
package mobile.ru.pressanewrelease.pdf.glide;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.shockwave.pdfium.PdfiumCore;

import java.io.InputStream;

import mobile.ru.pressanewrelease.network.model.reader.DataPages;

public class PdfPagePreviewLoader implements StreamModelLoader<DataPages> {

    private final ModelLoader<GlideUrl, InputStream> concreteLoader;
    private PdfiumCore pdfiumCore;

    public PdfPagePreviewLoader(Context context) {
        this.concreteLoader = Glide.buildModelLoader(GlideUrl.class, InputStream.class, context);
        this.pdfiumCore = new PdfiumCore(context);
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(DataPages page, int width, int height) {

        DataFetcher<InputStream> fetcher = null;
        // An open document takes precedence over the remote image, so downloaded issues are
        // previewed without network access.
        if (page != null && page.pdfDocument != null) {
           fetcher = new PdfPagePreviewDataFetcher(page, pdfiumCore, width, height);
        } else if (page != null) {
            // The preview name is appended to a fixed media base address.
            String imagePath = "https://magazines.example/media/" + page.preview;
            // A null or empty preview leaves the fetcher null, because the address would otherwise
            // name only the base folder.
            if (!TextUtils.isEmpty(page.preview)) {
                GlideUrl glideUrl = new GlideUrl(imagePath, Headers.DEFAULT);
                fetcher = concreteLoader.getResourceFetcher(glideUrl, width, height);
            }
        }

        // Null when page is null, or has neither a pdfDocument nor a preview: nothing to load.
        return fetcher;
    }

    public static class Factory implements ModelLoaderFactory<DataPages, InputStream> {

        @Override
        public ModelLoader<DataPages, InputStream> build (Context context, GenericLoaderFactory factories) {
            return new PdfPagePreviewLoader(context);
        }

        @Override
        public void teardown() {

        }
    }
}
