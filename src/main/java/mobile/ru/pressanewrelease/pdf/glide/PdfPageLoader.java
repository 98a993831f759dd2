/*
 * Glide model loader that turns a pair of DataPages into a PdfPageDataFetcher. The fetcher renders
 * the pages with a PdfiumCore that is created once per loader and shared by all of that loader's
 * fetchers. The nested Factory lets Glide construct this loader for the page-pair model type.
 */
package mobile.ru.pressanewrelease.pdf.glide;

import android.content.Context;
import android.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.shockwave.pdfium.PdfiumCore;

import java.io.InputStream;

import mobile.ru.pressanewrelease.network.model.reader.DataPages;

public class PdfPageLoader implements StreamModelLoader<Pair<DataPages, DataPages>> {

    private final ModelLoader<GlideUrl, InputStream> concreteLoader;
    private PdfiumCore pdfiumCore;

    public PdfPageLoader(Context context) {
        this.concreteLoader = Glide.buildModelLoader(GlideUrl.class, InputStream.class, context);
        this.pdfiumCore = new PdfiumCore(context);
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(Pair<DataPages, DataPages> pages, int width, int height) {
        // A missing pair or first page yields no fetcher, so Glide has nothing to load for that
        // model.
        if (pages == null || pages.first == null) {
            return null;
        }
        return new PdfPageDataFetcher(pages, pdfiumCore);
    }


    public static class Factory implements ModelLoaderFactory<Pair<DataPages, DataPages>, InputStream> {

        @Override
        public ModelLoader<Pair<DataPages, DataPages>, InputStream> build (Context context, GenericLoaderFactory factories) {
            return new PdfPageLoader(context);
        }

        @Override
        public void teardown() {

        }
    }
}
