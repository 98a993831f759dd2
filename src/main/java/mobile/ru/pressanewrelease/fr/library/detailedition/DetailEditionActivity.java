/*
 * Shows the issues of one edition in a swipeable pager and lets the user download, favorite or
 * subscribe to pushes for the issue on screen. onCreate chooses a token, finds the views, wires
 * the listeners and builds an empty adapter. Each onStart calls loadData, which fetches the list,
 * fills the adapter, restores the saved page and syncs the checkboxes and notification icon
 * through refreshChBoxDownload. viewPagerPosition is the shared state: the page indicator updates
 * it, onSaveInstanceState stores it, and getDetailEditionEntity uses it to pick the issue that
 * every button acts on. Favorite and notification actions need PressHttpService.getFull(); without
 * it they show a snackbar that opens AuthActivity.
 */
package mobile.ru.pressanewrelease.fr.library.detailedition;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;
import java.util.Objects;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthActivity;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.base.OnItemClickListener;
import mobile.ru.pressanewrelease.base.utils.NetworkUtils;
import mobile.ru.pressanewrelease.dialog.FavoriteAddDialog;
import mobile.ru.pressanewrelease.dialog.FavoriteRemoveDialog;
import mobile.ru.pressanewrelease.dialog.NotificationAddDialog;
import mobile.ru.pressanewrelease.dialog.NotificationRemoveDialog;
import mobile.ru.pressanewrelease.favorites.ChangesFavorite;
import mobile.ru.pressanewrelease.favorites.PersistantStorage;
import mobile.ru.pressanewrelease.favorites.Value;
import mobile.ru.pressanewrelease.fr.library.detailedition.archiv.Archiv;
import mobile.ru.pressanewrelease.fr.library.detailedition.entity.DetailEdition;
import mobile.ru.pressanewrelease.fr.library.detailedition.entity.DetailEditionData;
import mobile.ru.pressanewrelease.fr.library.detailedition.entity.DetailEditionList;
import mobile.ru.pressanewrelease.network.NoConnectivityException;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.network.check30.Check30;
import mobile.ru.pressanewrelease.network.check30.Check30Data;
import mobile.ru.pressanewrelease.network.model.reader.ReaderData;
import mobile.ru.pressanewrelease.notification.DataNC;
import mobile.ru.pressanewrelease.notification.NC;
import mobile.ru.pressanewrelease.pdf.OnViewPagerChangeListener;
import mobile.ru.pressanewrelease.pdf.downloads.DownloadsActivity;
import mobile.ru.pressanewrelease.pdf.presenter.BasePdfPresenterActivity;
import mobile.ru.pressanewrelease.pdf.presenter.PdfEntity;
import mobile.ru.pressanewrelease.pdf.reader.ReaderActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses pdfPresenter, showProgress, showSnackbar and showView from BasePdfPresenterActivity for PDF
 * storage and UI feedback. As OnItemClickListener it opens a tapped issue in the reader.
 */
public class DetailEditionActivity extends BasePdfPresenterActivity implements OnItemClickListener<DetailEditionList> {

    public static final String         ACTION_INTENT_KEY          = "SUBS";                                                       // key for Intent
    public static final String         ACTION_SUBS_KEY            = "SUBS_ACTION";                                                // key for Intent's Extras
    private             AlphaAnimation blinkAnimator              = null;
    /**
     * Index of the page on screen. It starts at 0, is restored from the saved state in onCreate,
     * and is applied only once loadData has a list long enough to contain it.
     */
    private             int            viewPagerPosition;
    LinearLayout         all;
    CoordinatorLayout    coordinatorLayout;
    /**
     * Edition name from the last response, cut to 30 characters plus two dots. It is also passed
     * to the archive screen and returned as the activity title.
     */
    private String          title;
    private CheckBox        chbDownload;
    private CheckBox        chb_favorite;
    private int             value;
    List<DetailEditionList> editionLists = null;
    private ViewPager            viewPager;
    private CirclePageIndicator  circlePageIndicator;
    private RelativeLayout       btnArchive;
    private ViewPagerAdapter     adapter;
    private ProgressBar          progressBar;
    ProgressDialog         progressDialog;
    private PersistantStorage    ps;
    /**
     * Edition-level data from the last response. Its push flag (1 on, 0 off) picks the
     * notification icon, and only push_change's callback changes it.
     */
    private DetailEditionData    push;
    MenuItem               item;
    DialogFragment         favoriteAdd;
    DialogFragment         favoriteRemove;
    DialogFragment         notificationAddDialog;
    DialogFragment         notificationRemoveDialog;
    Snackbar            snackbar;
    NetworkUtils        statusWihi;
    /**
     * Written by send's callback with the favorite value the server returns.
     */
    int status;
    private String detail;
    private static final String SAVED_VIEW_PAGER_POSITION = "view_pager_position";
    private static final String SAVED_CHECKBOX_DOWNLOAD   = "check_box_download";
    boolean nota;
    /**
     * Token for the list request: the full token when PressHttpService has one, otherwise the
     * check token from AuthPrefs.
     */
    String token;

    /**
     * Returns the issue held by the fragment at viewPagerPosition. It returns null when the
     * adapter is not built yet or that fragment has no issue. The favorite button and
     * downloadIssue both go through it, so they act on the page on screen.
     */
    private DetailEditionList getDetailEditionEntity() {
        DetailEditionList detailEditionEntity = null;
        if (adapter != null) {
            final PagerFragment item = (PagerFragment)adapter.getItem(viewPagerPosition);
            if (item != null && item.getDetailEdition() != null)
                detailEditionEntity = item.getDetailEdition();
        }
        return detailEditionEntity;
    }

    /**
     * Fetches the edition's issues with the token chosen in onCreate and fills the pager. A
     * response without body, data or list dismisses the loading dialog and leaves the views as
     * they were.
     */
    private void loadData(String detail){
        progressDialog = new ProgressDialog(this, R.style.ProgressDialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();
        // The request is queued and the method returns at once. The callbacks below run later and
        // update the fields and views.
        PressHttpService.getApi().getDetailEdition(token, detail)
                .enqueue(new Callback<DetailEdition<DetailEditionData>>() {
                    @Override
                    public void onResponse(final Call<DetailEdition<DetailEditionData>> detailCall, final Response<DetailEdition<DetailEditionData>> editionResponse) {
                        // Runs before the body checks, so the dialog also goes away for a response
                        // that is rejected below.
                        progressDialog.dismiss();
                        if (editionResponse.body() != null && editionResponse.body().getData() != null && editionResponse.body().getData().getList() != null) {
                            if (editionLists != null) {
                                editionLists.clear();
                            }
                            editionLists = editionResponse.body().getData().getList();
                            push = editionResponse.body().getData();
                            title = editionResponse.body().getData().getName();
                            // Names longer than 30 characters keep their first 30 and gain two
                            // dots. For example, a 42-character name shows as 30 characters plus
                            // "..", while a 30-character name passes unchanged.
                            if (title.length() > 30) {
                                title = title.substring(0, 30);
                                title += "..";
                            }
                            setActivityCenterTitle(title);
                            adapter.setData(editionLists);
                            adapter.notifyDataSetChanged();
                            // A position restored from the saved state can be past the end of a
                            // shorter new list. In that case no page is selected here and the
                            // checkboxes keep their current state.
                            if (editionLists.size() > viewPagerPosition) {
                                viewPager.setCurrentItem(viewPagerPosition);
                                refreshChBoxDownload(editionLists.get(viewPagerPosition));
                            }
                            // The pager and indicator become visible only after the adapter holds
                            // the new list.
                            showView(true, viewPager, circlePageIndicator);
                        }
                    }
                    @Override
                    public void onFailure(final Call<DetailEdition<DetailEditionData>> detailCall, final Throwable error) {
                        // A retry shows a new loading dialog, so this one goes now.
                        progressDialog.dismiss();
                        // A connectivity error offers the offline dialog, whose retry button calls
                        // loadData again. Any other error shows its message and hides the progress
                        // bar.
                        if(error instanceof NoConnectivityException) {
                            offline();
                        }
                        else{
                            showSnackbar(error.getMessage());
                            showView(false, progressBar);
                        }
                    }
                });
    }

    /**
     * Asks the server to flip the edition's push flag. The local flag is set only from the value
     * the server returns, so it follows the server and not the request. On failure the flag stays,
     * the icon already switched by the caller goes back to it and a snackbar says so.
     */
    private void push_change(final DetailEditionData push, final String id_edition) {
        if (PressHttpService.getFull() != null) {
            int value;
            // The requested value is the opposite of the current flag: 1 asks for 0, and any other
            // value asks for 1.
            if (push.getIsPushNotification() == 1){
                value = 0;
            }else {
                value = 1;
            }
            PressHttpService.getApi().getNotificationChanges(PressHttpService.getFull(), id_edition, value)
                    .enqueue(new Callback<NC<DataNC>>() {
                        @Override
                        public void onResponse(final Call<NC<DataNC>> notificationCall, final Response<NC<DataNC>> notificationChange) {
                            // Only a body with data and a value counts as success; the flag then
                            // takes the server's value.
                            if (notificationChange.body() != null && notificationChange.body().getData() != null && notificationChange.body().getData().getValue() != null) {
                                final int value = notificationChange.body().getData().getValue();
                                push.setIsPushNotification(value);
                            } else {
                                // An incomplete body goes through onFailure with a null error,
                                // which onFailure never reads.
                                onFailure(notificationCall, null);
                            }
                        }
                        @Override
                        public void onFailure(final Call<NC<DataNC>> notificationCall, final Throwable error) {
                            // Rebuilding the menu runs onCreateOptionsMenu again, which sets the
                            // icon from the unchanged push flag.
                            invalidateOptionsMenu();
                            showSnackbar(R.string.e_network_weird);
                        }
                    });
        } else {
            // Without a full token nothing is sent, and the snackbar's action opens the login
            // screen.
            Snackbar.make(coordinatorLayout, R.string.allert_card_before_login, Snackbar.LENGTH_LONG)
                    .setAction(R.string.allert_button, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DetailEditionActivity.this, AuthActivity.class);
                            startActivity(intent);
                        }
                    }).show();
        }
    }

    /**
     * Syncs the download box with local PDF storage, the favorite box with the issue's flag, and
     * the notification icon with the edition's push flag. The caller must pass a non-null issue.
     * The icon is skipped until the menu exists, and push values other than 0 or 1 leave it as it
     * was.
     */
    private void refreshChBoxDownload(DetailEditionList n) {
        chbDownload.setChecked(pdfPresenter.containsPdf(n.getId()));

        if (n.getIsFavorite() == 1) {
            chb_favorite.setChecked(true);
        } else {
            chb_favorite.setChecked(false);
        }

        if (item != null) {
            if (push != null && push.getIsPushNotification() == 1) {
                item.setIcon(R.drawable.notification_for_3to1_red);
            }

            if (push != null && push.getIsPushNotification() == 0) {
                item.setIcon(R.drawable.notification_for_3to1);
            }
        }
    }

    /**
     * Posts the issue's favorite flag under the given type with the full token. The server's
     * returned value lands in status when the callback runs.
     */
    private int send(DetailEditionList n, String type) {


        // Callers flip the flag before calling, so the value read here is the new state the user
        // chose.
        PressHttpService.getApi().getFavoritesChanges(PressHttpService.getFull(), n.getId(), type,
                n.getIsFavorite())
                .enqueue(new Callback<ChangesFavorite<Value>>() {
                    @Override
                    public void onResponse(final Call<ChangesFavorite<Value>> pushFavorite, final Response<ChangesFavorite<Value>> pushFavoriteResponse) {
                        if (pushFavoriteResponse.body() != null && pushFavoriteResponse.body().getData() != null
                                && pushFavoriteResponse.body().getData().getValue() != null) {
                            status = pushFavoriteResponse.body().getData().getValue();
                        }
                    }

                    @Override
                    public void onFailure(final Call<ChangesFavorite<Value>> pushFavorite, final Throwable error) {
                    }
                });
        return status;


    }

    /**
     * sets listeners to buttons
     */
    private void setupButtonListeners(final String detailID) {
        //  Archive button listener
        btnArchive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The archive screen gets the edition id and the title as last loaded; the title
                // is still null before the first response.
                intent = new Intent(DetailEditionActivity.this, Archiv.class);
                intent.putExtra("id_detail", detailID);
                intent.putExtra("name", title);
                startActivity(intent);
            }
        });

        chb_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(PressHttpService.getFull()!=null) {

                    // Any checked-change listener is removed so the setChecked call below triggers
                    // none.
                    chb_favorite.setOnCheckedChangeListener(null);

                    final DetailEditionList n = getDetailEditionEntity();

                    if (n != null) {

                        // The local flag flips first, and the box and the dialog follow the new
                        // value. For example, 0 becomes 1, which checks the box and shows the add
                        // dialog; 1 becomes 0, which clears it and shows the remove dialog.
                        n.setIsFavorite(n.getIsFavorite() == 1 ? 0 : 1);

                        chb_favorite.setChecked(n.getIsFavorite() == 1 ? true : false);

                        // The server is told after the local change; the box is not updated from
                        // the server's answer.
                        send(n, "issue");

                        if (n.getIsFavorite() == 0) {
                            favoriteRemove.show(getFragmentManager(), "dlg1");
                        }
                        if (n.getIsFavorite() == 1) {
                            favoriteAdd.show(getFragmentManager(), "dlg1");
                        }
                    }
                }else{
                    // Logged out: the box, which the tap has just toggled, is forced back to
                    // unchecked before the login snackbar appears.
                    chb_favorite.setChecked(false);
                    Snackbar.make(coordinatorLayout, R.string.allert_card_before_login, Snackbar.LENGTH_LONG)
                            .setAction(R.string.allert_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(DetailEditionActivity.this, AuthActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
            }
        });

        //download listener
        chbDownload.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                chbDownload.setOnCheckedChangeListener(null);
                // The tap has already toggled the box: it is put back, so only a stored PDF checks it.
                chbDownload.setChecked(!chbDownload.isChecked());

                // java.util.Objects, used in the paid check below, exists only from API 19; below
                // that level a click does nothing beyond the two lines above.
                if (Build.VERSION.SDK_INT >= 19) {

                    // Downloads are offered only when AuthPrefs.getPaid() equals "1".
                    // Objects.equals also accepts a null value, which then counts as not paid and
                    // shows the snackbar below.
                    if (Objects.equals(AuthPrefs.getPaid(), new String("1"))) {
                        // On Wi-Fi the download starts at once. Otherwise a dialog asks first: its
                        // positive button starts the download and its negative button shows a
                        // snackbar instead.
                        if (statusWihi.checkWifiState() == true) {
                            downloadIssue();
                        } else {

                            AlertDialog.Builder builder = new AlertDialog.Builder(DetailEditionActivity.this);
                            builder.setTitle("Вы собираетесь загружать номер издания без Wi-Fi")
                                    .setMessage("Продолжить - начать загрузку.\n" +
                                             "Отменить - прервать  загрузку.\n")
                                    .setPositiveButton("Продолжить", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            downloadIssue();
                                        }
                                    })
                                    .setNegativeButton("Отменить", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            showSnackbar("Загрузка отменена");
                                        }
                                    });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                            // AlertDialog creates its buttons only when shown, so their colors can
                            // be set only after show().
                            Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            nbutton.setTextColor(getResources().getColor(R.color.colorAccent));
                            Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            pbutton.setTextColor(getResources().getColor(R.color.colorAccent));

                        }
                    } else {
                        showSnackbar(R.string.allert_after);
                    }
                }
            }
        });
    }

    /**
     * Builds an empty adapter and ties the circle indicator to the pager. Page changes are
     * observed through the indicator's listener, which stores the new position and refreshes the
     * checkboxes and icon for that page.
     */
    private void setupViewPager(ViewPager viewPager, String detail) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        circlePageIndicator.setViewPager(viewPager);
        circlePageIndicator.setOnPageChangeListener(new OnViewPagerChangeListener() {
            @Override
            public void onPageSelected(int position) {
                viewPagerPosition = position;
                refreshChBoxDownload(getDetailEditionEntity());
            }
        });
    }

    @Override
    protected View getRootViewForSnackbar() {
        return viewPager;
    }

    /**
     * This is null until the first successful load sets the title.
     */
    @Override
    protected String getActivityTitle() {
        return this.title;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_three_main);
        // The full token is used when logged in, else the check token, so loadData has a token
        // either way.
        if(PressHttpService.getFull() != null){
            token = PressHttpService.getFull();
        }
        else{
            token = AuthPrefs.getCheckToken();
        }
        PersistantStorage.init(DetailEditionActivity.this);
        favoriteAdd = new FavoriteAddDialog();
        favoriteRemove = new FavoriteRemoveDialog();
        notificationAddDialog = new NotificationAddDialog();
        notificationRemoveDialog = new NotificationRemoveDialog();
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();  // deprecated
        int height = display.getHeight();  // deprecated
        this.activateHomeButton(true);

        // Restores the page to show once data arrives; a fresh start keeps 0.
        if (savedInstanceState != null) {
            viewPagerPosition = savedInstanceState.getInt(SAVED_VIEW_PAGER_POSITION, 0);
        }
        // Edition id from the launching intent. It is used for the list request, the archive
        // button and push changes.
        detail = getIntent().getStringExtra("id_edition");

        viewPager = findViewById(R.id.pager);           // init view group for potential pages
        circlePageIndicator = findViewById(R.id.indicator);
        //  кнопка скачивания
        chbDownload = findViewById(R.id.chb_download);        // init download button
        chb_favorite = findViewById(R.id.chb_favorite);
        btnArchive = findViewById(R.id.button_archive); // init archive button
        all = findViewById(R.id.all);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        setupButtonListeners(detail);
        // Hides the pager until loadData shows it with data; the indicator is made visible again
        // further down.
        showView(false, viewPager, circlePageIndicator);

        setupViewPager(viewPager, detail);

        // Fades from full opacity to 30% over 300 ms.
        blinkAnimator = new AlphaAnimation (1, 0.3F);       // blinking animation
        blinkAnimator .setDuration(300);
        btnArchive.setVisibility(View.VISIBLE);
        circlePageIndicator.setVisibility(View.VISIBLE);
        // A login prompt whose action opens AuthActivity; building it does not show it.
        snackbar = Snackbar.make(coordinatorLayout, R.string.allert_card_before_login, Snackbar.LENGTH_LONG)
                .setAction(R.string.allert_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetailEditionActivity.this, AuthActivity.class);
                        startActivity(intent);
                    }
                });
    }


    /**
     * Sends the issue id to the check30 endpoint under the type "issue" with the full token.
     * downloadIssue calls it right before fetching reader data.
     */
    public void check30(String id) {

        PressHttpService.getApi().check30("issue", id, PressHttpService.getFull())
                .enqueue(new Callback<Check30<Check30Data>>() {
                         @Override
                         public void onResponse(final Call<Check30<Check30Data>> check30, final Response<Check30<Check30Data>> response) {

                         }

                         @Override
                         public void onFailure(final Call<Check30<Check30Data>> check30, final Throwable error) {

                         }
                     }
                );
    }


    /**
     * Starts a PDF download for the issue on screen unless it is already stored. With no issue on
     * screen it does nothing.
     */
    public void downloadIssue() {
        final DetailEditionList n = getDetailEditionEntity();
        if (n != null) {
            // A stored PDF only re-checks the box and says it already exists; nothing is fetched.
            if (pdfPresenter.containsPdf(n.getId())) {    // if book id is already on the device
                chbDownload.setChecked(true);
                showSnackbar(R.string.e_already_exist);
            } else {                                        // if we are dealing with a brand new book
                // Stays unchecked while the download is prepared; onComplete checks it when a PDF
                // finishes.
                chbDownload.setChecked(false);
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.i_download_prepare));
                showProgress(progressDialog, true);
                check30(String.valueOf(n.getId()));
                // Reader data carries the PDF info. Without a pdf entry the user gets the
                // login-prompt snackbar; otherwise pdfPresenter fetches the file with this
                // activity as the receiver.
                PressHttpService.getReaderData(n.getId(), new PressHttpService.OnReaderDataFetchListener() {
                    @Override public void onFail(Throwable e) {
                        showProgress(progressDialog, false);
                        showSnackbar(R.string.e_network_weird);
                        chbDownload.setChecked(false);                      // uncheck as no book was downloaded
                    }

                    @Override public void onFetch(ReaderData readerData) {
                        showProgress(progressDialog, false);
                        if (readerData.info.pdf == null) {
                            showSnackbar(R.string.allert_card_before_login);
                        } else
                            pdfPresenter.getPdf(readerData, DetailEditionActivity.this);
                    }
                });
            }
        }
    }

    /**
     * Opens the tapped issue in ReaderActivity by id, with force_preview set to true.
     */
    @Override public void onClickItem(DetailEditionList entity) {
        Intent startReaderIntent = new Intent(this, ReaderActivity.class);
        startReaderIntent.putExtra("show_pdf_id", entity.getId());
        startReaderIntent.putExtra("force_preview", true);
        startActivity(startReaderIntent);
    }


    /**
     * Offers a choice between the downloads screen and a retry of loadData for the same edition.
     */
    public void offline(){
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailEditionActivity.this);
        builder.setTitle(null)
                .setMessage("Нет интернета, хотите воспользоваться оффлайн режимом? ")
                .setPositiveButton("Ок",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(DetailEditionActivity.this, DownloadsActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("Попробовать снова", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                       loadData(detail);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Not cancelable, so the user must pick one of the two buttons.
        dialog.setCancelable(false);
        Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(getResources().getColor(R.color.colorAccent));
        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * After the base handling for a finished PDF, marks the download box and reports success.
     */
    @Override public void onComplete(PdfEntity info) {
        super.onComplete(info);
        chbDownload.setChecked(true);
        showSnackbar(R.string.i_download_finish);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.three, menu);
        // Kept in a field so refreshChBoxDownload can change the icon later. While push is still
        // null, the icon comes from the menu resource.
        item = menu.findItem(R.id.notification);
        if(push!=null) {
            if (push.getIsPushNotification() == 1) {
                item.setIcon(R.drawable.notification_for_3to1_red);
            }

            if (push.getIsPushNotification() == 0) {
                this.item.setIcon(R.drawable.notification_for_3to1);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.notification:
                // Logged-out users get the login snackbar instead of any change.
                if(PressHttpService.getFull()!= null) {
                    if(push!=null) {
                        // The icon switches at once to the requested state and a matching dialog
                        // appears. Both checks read the same unchanged flag, because push_change
                        // only updates it in its callback, so exactly one branch runs for a flag
                        // of 0 or 1.
                        if (push.getIsPushNotification() == 0) {
                            item.setIcon(R.drawable.notification_for_3to1_red);
                            notificationAddDialog.show(getFragmentManager(), "dlg1");
                        }
                        if (push.getIsPushNotification() == 1) {
                            notificationRemoveDialog.show(getFragmentManager(), "dlg1");
                            item.setIcon(R.drawable.notification_for_3to1);
                        }
                        // Sends the flip to the server; on failure push_change rebuilds the menu,
                        // which restores the icon.
                        DetailEditionActivity.this.push_change(push, detail);
                    }
                }else{
                    Snackbar.make(coordinatorLayout, R.string.allert_card_before_login, Snackbar.LENGTH_LONG)
                            .setAction(R.string.allert_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(DetailEditionActivity.this, AuthActivity.class);
                                    startActivity(intent);
                                }
                            }).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SAVED_VIEW_PAGER_POSITION, viewPagerPosition);          // save view pager position
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the Wi-Fi helper is ready before any download tap, and the list
        // and flags are fetched again whenever the screen comes back into view.
        statusWihi = new NetworkUtils(this);
        loadData(detail);
    }
}
