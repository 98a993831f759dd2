/*
 * Shows one issue of an edition on a single-page pager and lets the user mark it as a favorite,
 * switch push notifications for its edition, and download its PDF. onCreate binds the views and
 * click handlers and shows the loading dialog through setupViewPager. Each onStart clears the
 * cached issue and calls loadData, which fills the shared fields edition, temp, detail, title and
 * editionLists. The menu, the favorite box and the download path all read those fields. Favorite
 * and notification changes need the token from PressHttpService.getFull(); when it is null, a
 * snackbar offers AuthActivity instead.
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

import java.util.ArrayList;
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
import mobile.ru.pressanewrelease.fr.library.detailedition.detailissue.DetailIssueData;
import mobile.ru.pressanewrelease.fr.library.detailedition.detailissue.DetailIssueMain;
import mobile.ru.pressanewrelease.fr.library.detailedition.entity.DetailEditionList;
import mobile.ru.pressanewrelease.network.NoConnectivityException;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.network.check30.Check30;
import mobile.ru.pressanewrelease.network.check30.Check30Data;
import mobile.ru.pressanewrelease.network.model.reader.ReaderData;
import mobile.ru.pressanewrelease.notification.DataNC;
import mobile.ru.pressanewrelease.notification.NC;
import mobile.ru.pressanewrelease.pdf.downloads.DownloadsActivity;
import mobile.ru.pressanewrelease.pdf.presenter.BasePdfPresenterActivity;
import mobile.ru.pressanewrelease.pdf.presenter.PdfEntity;
import mobile.ru.pressanewrelease.pdf.reader.ReaderActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Экран "Страница данного издания"
 */

public class PageOfThisEdition extends BasePdfPresenterActivity implements OnItemClickListener<DetailEditionList> {

    /**
     * Bundle key under which onSaveInstanceState stores viewPagerPosition and onCreate reads it
     * back, defaulting to 0.
     */
    private static final String SAVED_VIEW_PAGER_POSITION = "view_pager_position";
    private static final String SAVED_CHECKBOX_DOWNLOAD = "check_box_download";
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private ProgressBar progressBar;
    private CirclePageIndicator circlePageIndicator;
    private CheckBox chbDownload, chb_favorite;
    /**
     * Set only from the saved bundle in onCreate, since no page-change handler writes it. It picks
     * both the fragment in getDetailEditionEntity and the entry that loadData syncs the boxes to.
     */
    private int viewPagerPosition;
    private AlphaAnimation blinkAnimator;
    private Button button_about_issue;

    private String title;
    LinearLayout all;
    private RelativeLayout btnArchive;
    CoordinatorLayout coordinatorLayout;
    /**
     * The issue from the last successful loadData. onStart sets it to null, so the menu,
     * refreshChBoxDownload and push_change all check for null before reading its push flag.
     */
    DetailIssueData edition;
    /**
     * List entity copied field by field from edition so the pager's single page has data to show.
     */
    DetailEditionList temp;
    /**
     * id_this_edition comes from the intent extra. token is the full token when logged in and the
     * check token otherwise; both are chosen in onCreate.
     */
    String id_this_edition, id_str, year_str, number_str, token;
    ProgressDialog progressDialog;
    DialogFragment favoriteAdd, favoriteRemove, notificationAddDialog, notificationRemoveDialog;
    MenuItem item;
    /**
     * Last favorite value the server returned to send; written only from its callback.
     */
    int status;
    private PersistantStorage ps;
    /**
     * Edition id taken from the issue response; push_change sends it as the target of the
     * notification change.
     */
    private String detail;
    /**
     * First holds the requested push flag, then the value the server answered with.
     */
    private int value;
    Snackbar snackbar;
    NetworkUtils statusWihi;
    List<DetailEditionList> editionLists;

    /**
     * Returns the entity held by the fragment at viewPagerPosition. It returns null when there is
     * no adapter, no fragment, or the fragment has no entity, and callers then change nothing.
     */
    private DetailEditionList getDetailEditionEntity() {
        DetailEditionList detailEdition = null;
        if (adapter != null) {
            PagerFragment fragment = (PagerFragment) adapter.getItem(viewPagerPosition);
            if (fragment != null) {
                if (fragment.getDetailEdition() != null) {
                    detailEdition = fragment.getDetailEdition();
                }
            }
        }
        return detailEdition;
    }

    /**
     * Asks the server for the opposite of the current push flag: 1 becomes 0, anything else
     * becomes 1. The edition's flag is updated only from the value in the response, not
     * optimistically. Before the issue has loaded nothing is sent. Without a login, the snackbar
     * offers the auth screen.
     */
    private void push_change(final DetailIssueData edition, String detail) {
        // A non-null full token is how every action on this screen tells that the user is logged
        // in.
        if (PressHttpService.getFull() != null) {
            if (edition == null)
                return;

            if (edition.getIsPushNotification() == 1) {
                value = 0;
            } else value = 1;

            PressHttpService.getApi().getNotificationChanges(PressHttpService.getFull(), detail, value).enqueue(new Callback<NC<DataNC>>() {
                @Override
                public void onResponse(Call<NC<DataNC>> call, Response<NC<DataNC>> response) {
                    // A body missing its data or value is treated like a network failure, so the
                    // user sees the same recovery.
                    if (response.body() != null && response.body().getData() != null && response.body().getData().getValue() != null) {
                        value = response.body().getData().getValue();
                        edition.setIsPushNotification(value);
                    } else {
                        // Passing null is fine here because onFailure never reads the throwable.
                        onFailure(call, null);
                    }
                }

                @Override
                public void onFailure(Call<NC<DataNC>> call, Throwable t) {
                    // The icon was switched ahead of the answer: the menu is built again from the
                    // unchanged flag.
                    invalidateOptionsMenu();
                    showSnackbar(R.string.e_network_weird);
                }
            });
        } else {
            Snackbar.make(coordinatorLayout, R.string.allert_card_before_login, Snackbar.LENGTH_LONG)
                    .setAction(R.string.allert_button, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PageOfThisEdition.this, AuthActivity.class);
                            startActivity(intent);
                        }
                    })
                    .show();
        }
    }

    /**
     * The download box mirrors whether the PDF is stored locally, not a server flag. The
     * notification icon changes only for flags exactly 0 or 1, and is left alone before the menu
     * exists (onCreateOptionsMenu sets it then).
     */
    private void refreshChBoxDownload(DetailEditionList edition) {
        chbDownload.setChecked(pdfPresenter.containsPdf(edition.getId()));
        // Only a flag of exactly 1 checks the favorite box; 0 or any other value leaves it
        // unchecked.
        chb_favorite.setChecked(edition.getIsFavorite() == 1);
        if (item != null && this.edition != null && this.edition.getIsPushNotification() == 1) {
            item.setIcon(R.drawable.notification_for_3to1_red);
        }
        if (item != null && this.edition != null && this.edition.getIsPushNotification() == 0) {
            item.setIcon(R.drawable.notification_for_3to1);
        }
    }

    /**
     * The request is asynchronous, so the returned status is whatever the field held when the call
     * was enqueued, and the answer updates it later. Failures and empty answers leave status
     * untouched. The favorite value sent is the entity's current flag, which the caller has
     * already flipped.
     */
    private int send(final DetailEditionList edition, final String type) {
        PressHttpService.getApi().getFavoritesChanges(PressHttpService.getFull(), edition.getId(), type, edition.getIsFavorite()).enqueue(new Callback<ChangesFavorite<Value>>() {
            @Override
            public void onResponse(Call<ChangesFavorite<Value>> call, Response<ChangesFavorite<Value>> response) {
                if (response.body() != null && response.body().getData() != null && response.body().getData().getValue() != null) {
                    status = response.body().getData().getValue();
                }
            }

            @Override
            public void onFailure(Call<ChangesFavorite<Value>> call, Throwable t) {
            }
        });
        return status;
    }

    /**
     * Обработчики нажатий
     */

    private void setupButtonListeners(String edition_id) {

        chb_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a full token the tap only reverts the box and prompts for login.
                if (PressHttpService.getFull() != null) {
                    chb_favorite.setOnCheckedChangeListener(null);
                    DetailEditionList detailEdition = getDetailEditionEntity();
                    if (detailEdition != null) {
                        // The flag is flipped locally before the request, and the box and dialog
                        // follow the local value. Example: isFavorite 0 becomes 1, the box is
                        // checked, send posts 1, and the add dialog opens.
                        detailEdition.setIsFavorite(detailEdition.getIsFavorite() == 1 ? 0 : 1);
                        chb_favorite.setChecked(detailEdition.getIsFavorite() == 1 ? true : false);
                        // The server's answer does not feed back into the box or the entity; only
                        // status is updated.
                        send(detailEdition, "issue");

                        if (detailEdition.getIsFavorite() == 0) {
                            favoriteRemove.show(getFragmentManager(), "dlg1");
                        }
                        if (detailEdition.getIsFavorite() == 1) {
                            favoriteAdd.show(getFragmentManager(), "dlg1");
                        }
                    }
                } else {
                    // The tap has already checked the box, so it is cleared because nothing was
                    // saved.
                    chb_favorite.setChecked(false);
                    Snackbar.make(coordinatorLayout, R.string.allert_card_before_login, Snackbar.LENGTH_LONG)
                            .setAction(R.string.allert_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PageOfThisEdition.this, AuthActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
            }
        });
        chbDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chbDownload.setOnCheckedChangeListener(null);
                // The tap has already toggled the box: it is put back, so only a stored PDF checks it.
                chbDownload.setChecked(!chbDownload.isChecked());
                // Below KitKat the tap only restores the box and nothing is downloaded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Only a paid flag equal to the text "1" allows downloads; Objects.equals
                    // compares string content, so a null flag counts as unpaid.
                    if (Objects.equals(AuthPrefs.getPaid(), new String("1"))) {
                        // Off Wi-Fi, the download starts only after the user confirms it in this
                        // dialog.
                        if (!statusWihi.checkWifiState()) {
                            AlertDialog.Builder ad = new AlertDialog.Builder(PageOfThisEdition.this);
                            ad.setTitle("Вы собираетесь загружать номер издания без Wi-Fi");
                            ad.setMessage("Продолжить - начать загрузку.\nОтменить - прервать  загрузку.\n");
                            ad.setPositiveButton("Продолжить", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    downloadIssue();
                                }
                            });
                            ad.setNegativeButton("Отменить", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    showSnackbar("Загрузка отменена");
                                }
                            });
                            AlertDialog alertDialog = ad.create();
                            alertDialog.show();
                            // AlertDialog returns its buttons only after show(), which is why
                            // recoloring comes after it.
                            Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                            negativeButton.setTextColor(getResources().getColor(R.color.colorAccent));
                            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            positiveButton.setTextColor(getResources().getColor(R.color.colorAccent));
                        } else {
                            downloadIssue();
                        }
                    } else {
                        showSnackbar(R.string.allert_after);
                    }
                }
            }

        });
    }

    /**
     * Страницы номера
     */

    private void setupViewPager(final ViewPager viewPager, final String edition_id) {
        // The adapter starts empty and gets its single item in loadData. The progress dialog shown
        // here is dismissed by any answer or failure of that load.
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Kept in a field so the loadData callbacks can dismiss it.
        progressDialog = new ProgressDialog(this, R.style.ProgressDialog);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        progressDialog.show();
    }

    /**
     * Reports the issue id to the server under the type "issue". Both the answer and any failure
     * are ignored, and downloadIssue does not wait for it.
     */
    public void check30(String edition_id) {
        PressHttpService.getApi().check30("issue", edition_id, PressHttpService.getFull()).enqueue(new Callback<Check30<Check30Data>>() {
            @Override
            public void onResponse(Call<Check30<Check30Data>> call, Response<Check30<Check30Data>> response) {
            }

            @Override
            public void onFailure(Call<Check30<Check30Data>> call, Throwable t) {
            }
        });
    }

    /**
     * An already stored PDF only rechecks the box and says so. Otherwise the box is cleared and
     * the reader data is fetched; pdfPresenter.getPdf then runs, and onComplete checks the box
     * once the file is done. Nothing happens while getDetailEditionEntity returns null.
     */
    public void downloadIssue() {
        DetailEditionList edition = getDetailEditionEntity();
        if (edition != null) {
            if (pdfPresenter.containsPdf(edition.getId())) {
                chbDownload.setChecked(true);
                showSnackbar(R.string.e_already_exist);
            } else {
                chbDownload.setChecked(false);
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setIndeterminate(true);
                progressDialog.setMessage(getString(R.string.i_download_prepare));
                showProgress(progressDialog, true);

                // Sent alongside the reader-data request, not before it, since neither call waits
                // for the other.
                check30(String.valueOf(edition.getId()));

                PressHttpService.getReaderData(edition.getId(), new PressHttpService.OnReaderDataFetchListener() {
                    @Override
                    public void onFetch(ReaderData data) {
                        showProgress(progressDialog, false);
                        // Reader data without a PDF link means the user has no access, so a
                        // subscription message is shown instead of a download.
                        if (data.info.pdf == null) {
                            showSnackbar(R.string.e_buy_subscription);
                        } else {
                            pdfPresenter.getPdf(data, PageOfThisEdition.this);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        showProgress(progressDialog, false);
                        showSnackbar(R.string.e_network_weird);
                        // A failed fetch leaves the box unchecked because nothing was stored.
                        chbDownload.setChecked(false);
                    }
                });
            }
        }
    }

    @Override
    protected String getActivityTitle() {
        return title;
    }

    @Override
    protected View getRootViewForSnackbar() {
        return viewPager;
    }

    public void loadData(String edition_id) {
        // The token chosen in onCreate is used, so a user who is not logged in loads with the
        // check token.
        PressHttpService.getApi().getDetailIssue(token, edition_id).enqueue(new Callback<DetailIssueMain<DetailIssueData>>() {
            @Override
            public void onResponse(Call<DetailIssueMain<DetailIssueData>> call, Response<DetailIssueMain<DetailIssueData>> response) {
                // An empty body or missing data dismisses the progress dialog and leaves the
                // screen hidden.
                if (response.body() == null || response.body().getData() == null || response.body().getData() == null) {
                    progressDialog.dismiss();
                    return;
                }

                edition = response.body().getData();
                temp = new DetailEditionList();

                detail = response.body().getData().getIdEdition();

                // The about button label joins name and number with one space, for example "Name
                // 12".
                button_about_issue.setText(edition.getName() + " " + edition.getNumber());

                // The id comes from the intent extra, not from the response; a missing or
                // non-numeric extra throws NumberFormatException here.
                int editionId = Integer.valueOf(id_this_edition);
                id_str = String.valueOf(editionId);
                year_str = String.valueOf(edition.getCreateDate());
                number_str = String.valueOf(edition.getNumber());
                temp.setId(editionId);
                temp.setCreateDate(edition.getCreateDate());
                temp.setIsFavorite(edition.getIsFavorite());
                temp.setCover(edition.getCover());
                temp.setNumber(edition.getNumber());

                // onStart reloads on every visit, so the list is cleared first to keep it at
                // exactly one entry.
                editionLists.clear();
                editionLists.add(temp);

                title = response.body().getData().getName();
                // Long titles are cut to 40 characters plus "..". Example: a 50-character name
                // becomes 42 characters.
                if (title.length() > 40) {
                    title = title.substring(0, 40) + "..";
                }
                setActivityCenterTitle(title);
                adapter.setData(editionLists);
                adapter.notifyDataSetChanged();
                // With the single entry, position 0 selects it and the boxes and notification icon
                // are synced to the loaded issue.
                if (editionLists.size() >= viewPagerPosition) {
                    viewPager.setCurrentItem(viewPagerPosition);
                    refreshChBoxDownload(editionLists.get(viewPagerPosition));
                }
                // The pager stays hidden from onCreate until this point, so a failed load never
                // shows it.
                showView(true, viewPager);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<DetailIssueMain<DetailIssueData>> call, Throwable t) {
                progressDialog.dismiss();
                // The raw throwable message is shown first; only a connectivity failure also
                // offers offline mode.
                showSnackbar(t.getMessage());
                if (t instanceof NoConnectivityException) {
                    offline();
                }
            }
        });
    }

    /**
     * Offers the downloads screen for reading stored issues, or another loadData for the same id.
     * The dialog is made non-cancelable so the user has to pick one of the two.
     */
    public void offline() {
        AlertDialog.Builder ad = new AlertDialog.Builder(PageOfThisEdition.this);
        ad.setTitle(null);
        ad.setMessage("Нет интернета, хотите воспользоваться оффлайн режимом? ");
        ad.setPositiveButton("Ок", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                Intent intent = new Intent(PageOfThisEdition.this, DownloadsActivity.class);
                startActivity(intent);
            }
        });
        ad.setNegativeButton("Попробовать снова", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                loadData(id_this_edition);
            }
        });
        AlertDialog alertDialog = ad.create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTextColor(getResources().getColor(R.color.colorAccent));
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    /**
     * Opens the reader on the tapped issue's id with the preview flag set.
     */
    @Override
    public void onClickItem(DetailEditionList detailEdition) {
        Intent intent = new Intent(this, ReaderActivity.class);
        intent.putExtra("show_pdf_id", detailEdition.getId());
        intent.putExtra("force_preview", true);
        startActivity(intent);
    }

    /**
     * After the base presenter handles the finished file, the box is checked to match the stored
     * PDF.
     */
    @Override
    public void onComplete(final PdfEntity entity) {
        super.onComplete(entity);
        chbDownload.setChecked(true);
        showSnackbar(R.string.i_download_finish);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.design_three_main);

        // A logged-in user's full token is preferred; the check token from AuthPrefs covers the
        // logged-out case.
        if (PressHttpService.getFull() != null) {
            token = PressHttpService.getFull();
        } else token = AuthPrefs.getCheckToken();

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        // Created once here; loadData clears and refills it on each start.
        editionLists = new ArrayList<>();

        // The four dialogs are created once and reused, each shown under the tag "dlg1".
        favoriteAdd = new FavoriteAddDialog();
        favoriteRemove = new FavoriteRemoveDialog();
        notificationAddDialog = new NotificationAddDialog();
        notificationRemoveDialog = new NotificationRemoveDialog();

        activateHomeButton(true);

        if (savedInstanceState != null) {
            viewPagerPosition = savedInstanceState.getInt(SAVED_VIEW_PAGER_POSITION, 0);
        }

        id_this_edition = getIntent().getStringExtra("id_this_edition");

        viewPager = findViewById(R.id.pager);
        circlePageIndicator = findViewById(R.id.indicator);
        chbDownload = findViewById(R.id.chb_download);
        chb_favorite = findViewById(R.id.chb_favorite);
        all = findViewById(R.id.all);
        btnArchive = findViewById(R.id.button_archive);
        button_about_issue = findViewById(R.id.button_about_issue);

        // Listeners are attached before any data arrives; taps made meanwhile reach
        // getDetailEditionEntity and change nothing when it returns null.
        setupButtonListeners(id_this_edition);
        // Hidden until loadData succeeds.
        showView(false, viewPager);
        setupViewPager(viewPager, id_this_edition);
        // Fades alpha from 1.0 to 0.3 over 300 ms; it is set up here but not started.
        blinkAnimator = new AlphaAnimation(1.0f, 0.3f);
        blinkAnimator.setDuration(300);

        button_about_issue.setVisibility(View.VISIBLE);
        // A single issue is shown, so the page indicator is hidden.
        circlePageIndicator.setVisibility(View.GONE);

        snackbar = Snackbar.make(coordinatorLayout, R.string.allert_card_before_login, Snackbar.LENGTH_LONG)
                .setAction(R.string.allert_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PageOfThisEdition.this, AuthActivity.class);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.three, menu);
        item = menu.findItem(R.id.notification);

        // Before the issue loads, neither branch runs and the icon from the menu resource stays in
        // place.
        if (edition != null && edition.getIsPushNotification() == 1) {
            item.setIcon(R.drawable.notification_for_3to1_red);
        }
        if (edition != null && edition.getIsPushNotification() == 0) {
            item.setIcon(R.drawable.notification_for_3to1);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The icon and dialog follow the current flag before the request runs, and push_change
            // reads the same unchanged flag to pick the opposite value. Example: flag 0 turns the
            // icon red, opens the add dialog and requests 1.
            case R.id.notification:
                if (PressHttpService.getFull() != null) {
                    if (edition != null && edition.getIsPushNotification() == 0) {
                        item.setIcon(R.drawable.notification_for_3to1_red);
                        notificationAddDialog.show(getFragmentManager(), "dlg1");
                    }
                    if (edition != null && edition.getIsPushNotification() == 1) {
                        item.setIcon(R.drawable.notification_for_3to1);
                        notificationRemoveDialog.show(getFragmentManager(), "dlg1");
                    }
                    push_change(edition, detail);
                } else {
                    Snackbar.make(coordinatorLayout, R.string.allert_card_before_login, Snackbar.LENGTH_LONG)
                            .setAction(R.string.allert_button, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PageOfThisEdition.this, AuthActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .show();
                }
                break;
        }
        // Every item, including home, still reaches the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the pager position is saved; the issue itself is always reloaded.
        outState.putInt(SAVED_VIEW_PAGER_POSITION, viewPagerPosition);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Clearing the cached issue makes the menu and push_change skip it until the fresh answer
        // arrives. Reloading on each start also refreshes the flags after a visit to the auth
        // screen.
        edition = null;

        temp = null;
        // The network helper is created again on each start and is read when a download is tapped.
        statusWihi = new NetworkUtils(PageOfThisEdition.this);
        loadData(id_this_edition);
    }
}
