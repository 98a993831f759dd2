/*
 * Lists the downloaded magazine PDFs held by PdfPresenter in a three-column animated grid.
 * updateData runs from onResume, from pull-to-refresh and after onComplete. Each time, it reads
 * every MAGAZINE entity, opens its file with Pdfium, wraps the entity and document for
 * DownloadsAdapter, and toggles the grid against the info panel. A tap opens ReaderActivity by
 * pdfId, and the adapter's second action deletes that entry through the presenter. onCreate must
 * have run first, because updateData uses the presenter, adapter, info panel and swipe layout
 * assigned there.
 */
package mobile.ru.pressanewrelease.pdf.downloads;

import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.base.OnItemClickListener2;
import mobile.ru.pressanewrelease.pdf.downloads.recycler.DownloadsAdapter;
import mobile.ru.pressanewrelease.pdf.downloads.recycler.GridSpacingItemDecoration;
import mobile.ru.pressanewrelease.pdf.presenter.BasePdfPresenterActivity;
import mobile.ru.pressanewrelease.pdf.presenter.PdfEntity;
import mobile.ru.pressanewrelease.pdf.presenter.PdfPresenter;
import mobile.ru.pressanewrelease.pdf.reader.ReaderActivity;

public class DownloadsActivity extends BasePdfPresenterActivity
        implements OnItemClickListener2<DownloadsAdapter.DownloadsAdapterEntity, DownloadsAdapter.DownloadsAdapterEntity> {

    /**
     * Taken from PdfPresenter.getInstance(), so downloads and deletions made through that one
     * instance are what updateData reads.
     */
    private PdfPresenter pdfPresenter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DownloadsAdapter adapter;
    private RelativeLayout info;

    @Override
    protected void onResume() {
        super.onResume();
        updateData();
    }

    /**
     * Runs on the calling thread and opens every file in turn, so its cost grows with the number
     * of downloaded magazines.
     */
    private void updateData() {
        List<PdfEntity> entities = pdfPresenter.getAll(PdfPresenter.Type.MAGAZINE);
        List<DownloadsAdapter.DownloadsAdapterEntity> items = new ArrayList<>();

        //Create pdf renderer
        PdfiumCore pdfiumCore = new PdfiumCore(this);
        for (PdfEntity entity : entities) {
            // A file that cannot be opened gets no document, not the previous entity's.
            PdfDocument pdfDocument = null;
            try {
                // dup hands Pdfium its own descriptor, separate from the FileInputStream's, which
                // is closed at once.
                FileInputStream in = new FileInputStream(entity.file);
                ParcelFileDescriptor fd = ParcelFileDescriptor.dup(in.getFD());
                in.close();
                pdfDocument = pdfiumCore.newDocument(fd);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Each entity gets a cell, even when its file failed to open and pdfDocument is null.
            items.add(DownloadsAdapter.DownloadsAdapterEntity.get(entity, pdfDocument));
        }

        // With no items, the info panel replaces the grid; with items, the grid comes back.
        if (items.isEmpty()) {
            info.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        } else {
            info.setVisibility(View.GONE);
            swipeRefreshLayout.setVisibility(View.VISIBLE);
        }

        adapter.setData(items);
        updateViewState(true);
    }

    /**
     * Notifies recyclerView.getAdapter(), which is the outer ScaleInAnimationAdapter set in
     * onCreate, not the DownloadsAdapter itself.
     */
    private void updateViewState(boolean isLoaded) {
        swipeRefreshLayout.setRefreshing(!isLoaded);
        showView(isLoaded, recyclerView);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected View getRootViewForSnackbar() {
        return swipeRefreshLayout;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.title_activity_download);
    }

    /**
     * After the base class handles the finished entity, the grid is rebuilt from the presenter's
     * current list.
     */
    @Override
    public void onComplete(PdfEntity entity) {
        super.onComplete(entity);
        updateData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        activateHomeButton(true);
        pdfPresenter = PdfPresenter.getInstance();
        recyclerView = findViewById(R.id.recycler_view);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        // The spinner runs until the first updateData, which onResume calls right after this.
        swipeRefreshLayout.setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateData();
            }
        });
        // Data and click callbacks go to this inner adapter, while the RecyclerView holds the two
        // animation wrappers around it.
        adapter = new DownloadsAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 10, true));
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        recyclerView.setAdapter(scaleAdapter);
        info = findViewById(R.id.info);
    }

    @Override
    public void onClickItem(DownloadsAdapter.DownloadsAdapterEntity item) {
        final Intent intent = new Intent(this, ReaderActivity.class);
        // Only the issue id is sent; the bookmark list also sends show_pdf_bookmark for a page.
        intent.putExtra("show_pdf_id", item.pdfId);
        startActivity(intent);
    }

    /**
     * Deletes through the presenter only; this method does not itself rebuild the grid.
     */
    @Override
    public void onClickItem2(DownloadsAdapter.DownloadsAdapterEntity item) {
        pdfPresenter.delete(item.pdfId);
    }
}
