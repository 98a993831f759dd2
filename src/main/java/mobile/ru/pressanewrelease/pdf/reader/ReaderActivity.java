/*
 * Shows an issue either from a PDF already held by PdfPresenter, rendered through PdfiumCore, or
 * as a network preview whose page list comes from PressHttpService. onCreate reads the intent
 * extras, picks the mode and opens the local file. onResume then builds a pager adapter for the
 * mode and orientation, and in preview starts the fetch; onPause takes that adapter down again. A
 * horizontal thumbnail strip in the bottom container and the pager keep each other in step through
 * click and page-change listeners. The bookmark menu item sends the bookmark change to the server
 * and redraws its icon from the reply.
 */
package mobile.ru.pressanewrelease.pdf.reader;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthActivity;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.base.OnAdapterItemClickListener;
import mobile.ru.pressanewrelease.base.OnItemClickListener;
import mobile.ru.pressanewrelease.bookmark.Bookmark;
import mobile.ru.pressanewrelease.bookmark.DataBookmark;
import mobile.ru.pressanewrelease.dialog.BookmarksAddDialog;
import mobile.ru.pressanewrelease.dialog.BookmarksRemoveDialog;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.network.check30.Check30;
import mobile.ru.pressanewrelease.network.check30.Check30Data;
import mobile.ru.pressanewrelease.network.model.reader.DataContent;
import mobile.ru.pressanewrelease.network.model.reader.DataPages;
import mobile.ru.pressanewrelease.network.model.reader.ReaderData;
import mobile.ru.pressanewrelease.pdf.OnViewPagerChangeListener;
import mobile.ru.pressanewrelease.pdf.presenter.PdfEntity;
import mobile.ru.pressanewrelease.pdf.presenter.PdfPresenter;
import mobile.ru.pressanewrelease.pdf.reader.recycler.RecyclerReaderAdapter;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.PageNumberHolder;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.lanscape.LandPdfAdapter;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.lanscape.LandPdfPreviewAdapter;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.portrait.PortraitPdfAdapter;
import mobile.ru.pressanewrelease.pdf.reader.view_pager.portrait.PortraitPdfPreviewAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This is a fullscreen activity to display PDF document.
 */
@SuppressWarnings("ConstantConditions")
public class ReaderActivity extends BaseFullScreenActivity implements OnItemClickListener<View> {

    /**
     * Int extra with the issue id; a missing id reads as NO_EXTRA_INT.
     */
    public static final String EXTRA_SHOW_PDF_ID = "show_pdf_id";
    /**
     * Int extra with a 1-based page to open first, or NO_EXTRA_INT when there is none.
     */
    public static final String EXTRA_SHOW_PDF_BOOKMARK = "show_pdf_bookmark";
    public static final String EXTRA_FORCE_PREVIEW = "force_preview";


    public static double PDF_FACTOR_QUALITY = 1.6;

    /**
     * Bundle key for the pager state that calculateViewPagerState produces.
     */
    private static final String SAVED_VIEW_PAGER_POSITION = "view_pager_position";
    /**
     * Pager position last reported by onPageSelected; getCurrentPageNumber reads it.
     */
    private int viewPagerCurrentPosition;
    /**
     * Start position for the pager when no bookmark is pending: restored from the bundle, then
     * updated on each page selection.
     */
    private int viewPagerState;

    private TextView tvPdfName;
    private ProgressBar bottomProgressBar;
    private RecyclerView recyclerView;
    private RecyclerReaderAdapter recyclerAdapter;

    private List<DataPages> dataPagesList;
    private List<DataContent> dataContentList;
    private FragmentStatePagerAdapter pagerAdapter;
    private boolean portraitOrientation;
    /**
     * True when PdfPresenter has no local file for pdfId or the intent forces preview; pages then
     * come from initRequest instead of the file.
     */
    private boolean preview;
    /**
     * Set by onFetch; controls whether the text menu item is visible.
     */
    private boolean hasDataContent;
    /**
     * 1-based page to jump to, or NO_EXTRA_INT once it has been used or when none was given.
     */
    int bookmarkPage;
    DialogFragment bookmarsaddDialog;
    DialogFragment bookmarsremoveDialog;
    private RelativeLayout coordinatorLayout;
    private int pdfId;


    private PdfPresenter pdfPresenter;
    private PdfiumCore pdfiumCore;
    private PdfDocument pdfDocument;
    private Menu mainMenu;
    /**
     * Timer whose only task is the delayed check30 call scheduled in onCreate.
     */
    private final Timer timer = new Timer();
    private static final int NO_EXTRA_INT = -1;

    private OnAdapterItemClickListener<DataPages, Integer> recyclerClickListener = new OnAdapterItemClickListener<DataPages, Integer>() {
        @Override
        public void onClick(DataPages item, Integer clickedItemPosition) {
            // Landscape pages share a spread, so thumbnail index i maps to spread (i + 1) / 2:
            // index 0 gives spread 0, indexes 1 and 2 give spread 1, and indexes 3 and 4 give
            // spread 2.
            Integer position = portraitOrientation ? clickedItemPosition : (clickedItemPosition + 1) / 2;
            viewPager.setCurrentItem(position);
        }
    };

    @Override
    protected String getActivityTitle() {
        return getString(R.string.title_activity_reader);
    }

    @Override
    protected void setActivityCenterTitle(String title) {
        // Titles that ask for the centre position are placed on the left instead.
        setActivityLeftTitle(title);
    }

    @Override
    protected View getRootViewForSnackbar() {
        // Snackbars from the base class are anchored to the pager.
        return viewPager;
    }

    @Override
    public void onClickItem(View clickedItem) {
        // A tap on a page shows or hides the top and bottom containers through the base class
        // toggle().
        toggle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The base onCreate sets the reader layout and assigns bottomContainer and viewPager, so
        // it must run before the inflation into bottomContainer below.
        super.onCreate(savedInstanceState);
        activateHomeButton(true);
        if (savedInstanceState != null) {
            // Pager position from the bundle; it defaults to 0.
            viewPagerState = savedInstanceState.getInt(SAVED_VIEW_PAGER_POSITION, 0);
        }
        bookmarsaddDialog = new BookmarksAddDialog();
        bookmarsremoveDialog = new BookmarksRemoveDialog();

        // Passing bottomContainer as the root attaches the bottom layout to it and returns that
        // root.
        View contentBottom = LayoutInflater.from(this).inflate(R.layout.activity_reader_bottom, bottomContainer);
        initBottomViews(contentBottom);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        pdfPresenter = PdfPresenter.getInstance();
        pdfiumCore = new PdfiumCore(getApplicationContext());

        // Read once per creation; the adapter choice and every position mapping below depend on
        // it.
        portraitOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        Intent intent = getIntent();

        if (intent != null) {
            pdfId = intent.getIntExtra(EXTRA_SHOW_PDF_ID, NO_EXTRA_INT);
            bookmarkPage = intent.getIntExtra(EXTRA_SHOW_PDF_BOOKMARK, NO_EXTRA_INT);
            // The extra is reset after reading, and the field in onPause(), so the bookmark jump
            // applies once. A recreated activity gets the same intent and falls back to the saved
            // pager position.
            intent.putExtra(EXTRA_SHOW_PDF_BOOKMARK, NO_EXTRA_INT);
            boolean forcePreview = intent.getBooleanExtra(EXTRA_FORCE_PREVIEW, false);
            // A requested issue that is missing from the presenter always opens as a preview,
            // whatever the force flag says.
            preview = !pdfPresenter.containsPdf(pdfId) || forcePreview;

            if (!preview) {
                PdfEntity pdf = pdfPresenter.getPdf(pdfId);

                // dup gives the PDF document its own descriptor, so closing the stream afterwards
                // does not close what Pdfium reads. On an exception pdfDocument stays null.
                try {
                    FileInputStream fis = new FileInputStream(pdf.file);
                    pdfDocument = pdfiumCore.newDocument(ParcelFileDescriptor.dup(fis.getFD()));
                    fis.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (pdf != null && pdf.file != null) {
                    dataPagesList = pdf.dataPagesList;
                    // Each page entry receives the opened document, so the page adapters can
                    // render from it.
                    for (DataPages d: dataPagesList
                         ) {
                        d.pdfDocument = pdfDocument;
                    }
                    updateDataInBottomViews(pdf.getNameWithNumber(), pdf.dataPagesList);
                }
            }
        }

        // Created on the UI thread, so its posts run on the main looper.
        final Handler uiHandler = new Handler();
        // The timer fires on a background thread, so the request is posted to the UI thread. It
        // runs once, 30 seconds after creation, unless onDestroy() cancels it first.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The request is sent with whatever pdfId holds, including NO_EXTRA_INT
                        // when no id was given.
                        check30(String.valueOf(pdfId));
                    }
                });
            }
        }, 30000);

    }

    /**
     * Reports the issue id with the "issue" type and the current full token. Neither the response
     * nor a failure is acted on.
     */
    public void check30(String id){
        PressHttpService.getApi().check30(
                "issue",id,
                PressHttpService.getFull()
        ).enqueue(new Callback<Check30<Check30Data>>() {
            @Override
            public void onResponse(Call<Check30<Check30Data>> call, Response<Check30<Check30Data>> response) {
            }

            @Override
            public void onFailure(Call<Check30<Check30Data>> call, Throwable t) {
            }
        });

    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reader_menu, menu);
        // Kept so that invalidateMainMenu can change item icons and visibility later.
        mainMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (pdfiumCore != null && pdfDocument != null) {
            // Releases the native document opened in onCreate, which happens only outside preview
            // and only when the open succeeded.
            pdfiumCore.closeDocument(pdfDocument);
        }
        // Cancels the 30-second task if it has not fired yet.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.item_text:
                // Opens the text view of the same issue, passing the id as a string under
                // "id_pdfId".
                Intent i = new Intent(this,ReaderActivityText.class);
                i.putExtra("id_pdfId",String.valueOf(pdfId));
                startActivity(i);
                break;
            case R.id.item_bookmarks:
                changeBookmark(getCurrentPageNumber()); // текущая стр
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    protected void onPause() {
        super.onPause();

        // The adapter and listener are rebuilt in onResume, so here they are detached from the
        // pager.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(null);
        // The bookmark jump is spent, so the next onResume returns to viewPagerState.
        bookmarkPage = NO_EXTRA_INT;

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The reader group is visible only in preview mode; the icon refresh below also acts only
        // in preview.
        menu.setGroupVisible(R.id.reader_group, preview);
        invalidateMainMenu(getCurrentPageNumber());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (preview) {
            // In landscape the preview adapter gets dataPagesList, which holds pages from an
            // earlier fetch or is null before the first one.
            pagerAdapter = (portraitOrientation) ?
                    new PortraitPdfPreviewAdapter(getSupportFragmentManager(), pdfiumCore, pdfPresenter) :
                    new LandPdfPreviewAdapter(getSupportFragmentManager(), pdfiumCore, pdfPresenter, dataPagesList);
            // Every resume in preview fetches the page data again; onFetch fills the adapter
            // afterwards.
            initRequest(pdfId);
        } else {

            pagerAdapter = (portraitOrientation) ?
                    new PortraitPdfAdapter(getSupportFragmentManager(), pdfiumCore, pdfDocument, dataPagesList) :
                    new LandPdfAdapter(getSupportFragmentManager(), pdfiumCore, pdfDocument, dataPagesList);
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new OnViewPagerChangeListener() {
            @Override
            public void onPageSelected(int position) {

                viewPagerCurrentPosition = position;
                // Mirrors the position into viewPagerState, so it is saved in the bundle and
                // reused after onPause.
                viewPagerState = position;
                int pageNumber = getCurrentPageNumber();

                // The thumbnail index is pageNumber - 1 in both orientations, because thumbnails
                // are listed per page, not per spread.
                int selectedItem = portraitOrientation ? pageNumber - 1 : pageNumber - 1;

                recyclerView.smoothScrollToPosition(selectedItem);
                recyclerAdapter.setSelectedItem(selectedItem);
                invalidateMainMenu(pageNumber);
                // Reaching the last preview page without a full token shows the
                // R.string.allert_after snackbar.
                if (preview && dataPagesList.size() == pageNumber && PressHttpService.getFull() == null) {
                    Snackbar.make(coordinatorLayout, R.string.allert_after, Snackbar.LENGTH_LONG).show();
                }
                String paid = AuthPrefs.getPaid();
                // The same snackbar appears when the stored paid flag is "0", so a user who
                // matches both conditions gets it twice.
                if (preview && dataPagesList.size() == pageNumber
                        && paid != null && paid.equals("0")) {
                    Snackbar.make(coordinatorLayout, R.string.allert_after, Snackbar.LENGTH_LONG).show();
                }

            }
        });

        // Runs after setAdapter, because setCurrentItem needs the adapter's items.
        initiateViewPagerPosition();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle stores the converted state, not the raw pager position.
        outState.putInt(SAVED_VIEW_PAGER_POSITION, calculateViewPagerState(viewPagerState));
    }

    /**
     * Converts a ViewPager position into the saved pager state, depending on the orientation.
     *
     * @param position Position supplied by ViewPager.
     * @return Pager state to restore later.
     */
    private int calculateViewPagerState(int position) {
        // Portrait position 5 becomes (5 + 1) / 2 = 3, the landscape spread of that page under the
        // thumbnail mapping; landscape spread 3 becomes 3 * 2 - 1 = 5, the portrait index of the
        // first page in that spread.
        return portraitOrientation ? ((position + 1) / 2) : ((position * 2) - 1);
    }

    /**
     * Called from onResume and again from onFetch, so a preview returns to its position once its
     * pages arrive.
     */
    private void initiateViewPagerPosition() {
        // The bookmark is a 1-based page; in landscape it maps to its spread as thumbnails do.
        if (bookmarkPage != NO_EXTRA_INT)
            viewPager.setCurrentItem(portraitOrientation ? bookmarkPage - 1 : bookmarkPage / 2);
        else
            viewPager.setCurrentItem(viewPagerState);
    }

    /**
     * Returns the 1-based page number that the adapter gives for the current position. It returns
     * 0 when there is no adapter or the adapter does not implement PageNumberHolder.
     */
    private int getCurrentPageNumber() {
        return (pagerAdapter != null && pagerAdapter instanceof PageNumberHolder) ?
                ((PageNumberHolder) pagerAdapter).getPageNumber(viewPagerCurrentPosition) != 0 ?
                        ((PageNumberHolder) pagerAdapter).getPageNumber(viewPagerCurrentPosition) : 0
                : 0;

    }

    /**
     * Acts only after the menu is inflated and only in preview mode.
     */
    private void invalidateMainMenu(int pageNumber) {
        if (mainMenu != null && preview) {
            // The text item is shown only when the fetched content list is non-empty, which is
            // exactly when hasDataContent is true.
            mainMenu.findItem(R.id.item_text).setVisible(hasDataContent);
            MenuItem menuItem = mainMenu.findItem(R.id.item_bookmarks);
            // A page number of 0 or NO_EXTRA_INT, or a missing page list, leaves the bookmark icon
            // unchanged; otherwise entry pageNumber - 1 is checked.
            if(dataPagesList != null && pageNumber > 0) {
                DataPages dataPages = dataPagesList.get(pageNumber - 1);
                if (dataPages != null && dataPages.bookmark == 1)
                    menuItem.setIcon(R.drawable.bookmark_on);
                else
                    menuItem.setIcon(R.drawable.group_132);
            }
        }


    }

    private void initBottomViews(View contentBottom) {

        if (contentBottom != null) {
            // The title view is looked up in the whole activity; the progress bar and the list are
            // looked up inside the inflated bottom layout.
            tvPdfName = findViewById(R.id.tv_pdf_name);
            bottomProgressBar = contentBottom.findViewById(R.id.progress_bar);
            recyclerView = contentBottom.findViewById(R.id.recycler_view);

            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerAdapter = new RecyclerReaderAdapter();
            // The adapter is wrapped twice, alpha inside scale, for entry animations. The click
            // listener goes on the inner adapter, which the wrappers pass through.
            AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(recyclerAdapter);
            recyclerAdapter.setOnItemClickListener(recyclerClickListener);
            recyclerView.setAdapter(new ScaleInAnimationAdapter(alphaAdapter));
        }
    }

    /**
     * The progress bar stays visible until one of the two callbacks hides it; on success
     * updateDataInBottomViews hides it.
     */
    private void initRequest(int pdfId) {
        showView(true, bottomProgressBar);
        PressHttpService.getReaderData(pdfId, new PressHttpService.OnReaderDataFetchListener() {
            @Override
            public void onFail(Throwable t) {
                // On failure the pager goes back to the saved state and no page data is set.
                viewPager.setCurrentItem(viewPagerState);
                showView(false, bottomProgressBar);
                showSnackbar(getString(R.string.e_network_weird));
            }

            @Override
            public void onFetch(ReaderData readerData) {
                dataPagesList = readerData.pages;
                dataContentList = readerData.content;
                // The content list counts only when it is present and non-empty.
                hasDataContent = readerData.content != null && !readerData.content.isEmpty();

                updateDataInBottomViews(readerData.info.getNameWithNumber(), readerData.pages);

                // The casts match the adapter types that onResume creates for each orientation in
                // preview mode.
                if (preview) {
                    if (portraitOrientation) {
                        ((PortraitPdfPreviewAdapter) pagerAdapter).setData(readerData.pages);
                    } else {
                        ((LandPdfPreviewAdapter) pagerAdapter).setData(readerData.pages);
                    }
                    pagerAdapter.notifyDataSetChanged();
                }
                initiateViewPagerPosition();
                // Passes bookmarkPage, which is NO_EXTRA_INT when no bookmark was given;
                // invalidateMainMenu then leaves the icon unchanged.
                invalidateMainMenu(bookmarkPage);
            }
        });
    }

    /**
     * Toggles the bookmark of a 1-based page. Signed-in users need a full token; without one, a
     * snackbar offers the login screen. The local flag changes only when the server replies.
     */
    public void changeBookmark(final int pageNumber) {

        final int bookMarkValue;
        if (PressHttpService.getFull() != null) {

            // pageNumber is 1-based. -1, 0 and numbers beyond the page list are ignored,
            // as is any number while the page list has not come (the landscape preview reports 1).
            if (pageNumber == NO_EXTRA_INT || pageNumber == 0 || dataPagesList == null || dataPagesList.size() < pageNumber) {
                return;
            }

            // A current value of 0 requests 1 and shows the add dialog; any other value requests 0
            // and shows the remove dialog. Both dialogs get the current page number as a string
            // under "page" and use the tag "dlg1".
            if (dataPagesList.get(pageNumber - 1).bookmark == 0) {
                bookMarkValue = 1;
                Bundle bundle = new Bundle();
                bundle.putString("page", String.valueOf(getCurrentPageNumber()));
                bookmarsaddDialog.setArguments(bundle);
                bookmarsaddDialog.show(getFragmentManager(), "dlg1");
            } else {
                bookMarkValue = 0;
                Bundle bundle = new Bundle();
                bundle.putString("page", String.valueOf(getCurrentPageNumber()));
                bookmarsremoveDialog.setArguments(bundle);
                bookmarsremoveDialog.show(getFragmentManager(), "dlg1");
            }


            PressHttpService.getApi().getchangeBookmark(PressHttpService.getFull(), pdfId, bookMarkValue, pageNumber).enqueue(new Callback<Bookmark<DataBookmark>>() {
                @Override
                public void onResponse(Call<Bookmark<DataBookmark>> call, Response<Bookmark<DataBookmark>> response) {
                    // An HTTP error or a refused change brings no data: handled as a failure.
                    if (response.body() == null || response.body().getData() == null) {
                        onFailure(call, null);
                        return;
                    }
                    DataBookmark bookmark = response.body().getData();
                    // Stores the value that the server returns, not the requested one, then
                    // redraws the icon for that page.
                    dataPagesList.get(pageNumber - 1).bookmark = bookmark.getValue();
                    invalidateMainMenu(pageNumber);

                }

                @Override
                public void onFailure(Call<Bookmark<DataBookmark>> call, Throwable t) {
                    // Called directly by onResponse with a null throwable, so failures and empty
                    // replies show the same toast.
                    Toast.makeText(ReaderActivity.this, "not working", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Snackbar.make(coordinatorLayout, R.string.allert_card_before_login, Snackbar.LENGTH_LONG).setAction(R.string.allert_button, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReaderActivity.this, AuthActivity.class);
                    startActivity(intent);
                }
            }).show();


        }

    }


    /**
     * Hides the progress bar, sets the issue name and gives the page list to the thumbnail strip
     * with the first thumbnail selected.
     */
    private void updateDataInBottomViews(String pdfName, List<DataPages> dataPages) {
        showView(false, bottomProgressBar);
        tvPdfName.setText(pdfName);
        recyclerAdapter.setData(dataPages);
        recyclerAdapter.setSelectedItem(0);
        recyclerAdapter.notifyDataSetChanged();
    }

}
