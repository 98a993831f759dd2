/*
 * Shows the account screen: who is logged in, whether the subscription is paid and until when, and
 * a list of store subscriptions to buy. onStart drives most of it. It refreshes the user from the
 * server when the stored expiry has passed, resets the static purchase state, loads store
 * inventory through the host activity's checkout, and asks the server for the user again, which
 * feeds setSubs and setSubscribed. A finished store purchase, or the update button, uploads the
 * purchase details, and the server reply saves the new expiry and switches the screen to the
 * subscribed state. Paid status and purchase details live in AuthPrefs, the expiry time in
 * SettingsPrefs, and CODE and CHECK_AutoRenewing are static fields shared by every instance.
 */
package mobile.ru.pressanewrelease.settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthActivity;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.base.BaseFragment;
import mobile.ru.pressanewrelease.fr.FragmentLenta;
import mobile.ru.pressanewrelease.main.MainActivity;
import mobile.ru.pressanewrelease.network.NoConnectivityException;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.network.model.TransactionData;
import mobile.ru.pressanewrelease.network.utils.ApiRespMapper;
import mobile.ru.pressanewrelease.pdf.downloads.DownloadsActivity;
import mobile.ru.pressanewrelease.pdf.presenter.PdfPresenter;
import mobile.ru.pressanewrelease.user.User;
import mobile.ru.pressanewrelease.user.UserMain;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.RequestListener;
import org.solovyev.android.checkout.Sku;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSettings extends BaseFragment {


    /**
     * Subscription product ids passed to loadSkus in reloadInventory; the loaded products are
     * handed to the adapter.
     */
    private static final List<String> SKUS = Arrays.asList("com.pressa.mobile.auto.week", "com.pressa.mobile.auto.month",
            "com.pressa.mobile.auto.6month", "com.pressa.mobile.auto.year");

    /**
     * Regular Roboto face loaded from assets in onCreateView and applied through setTypeFace.
     */
    Typeface tf;
    @BindView(R.id.llLoggedIn)
    LinearLayout llLoggedIn;
    @BindView(R.id.llSubscribe)
    LinearLayout llSubscribe;
    @BindView(R.id.rvItems)
    RecyclerView rvItems;
    @BindView(R.id.btSubs)
    Button btSubs;
    @BindView(R.id.btLogout)
    Button btLogout;
    @BindView(R.id.btChangePassword)
    Button btChangePassword;
    @BindView(R.id.tvLoginInfo)
    TextView tvLoginInfo;
    @BindView(R.id.tvSubscribed)
    TextView tvSubscribed;
    @BindView(R.id.updateSubs)
    Button updateSubs;
    @BindView(R.id.cleanCache)
    Button cleanCache;
    @BindView(R.id.exit)
    Button exit;
    @BindView(R.id.llGetSubs)
    LinearLayout llGetSubs;
    @BindView(R.id.getSubs)
    Button getSubs;
    @BindView(R.id.info5)
    TextView info5;
    @BindView(R.id.info1)
    TextView info1;
    @BindView(R.id.info2)
    TextView info2;
    @BindView(R.id.info3)
    TextView info3;
    @BindView(R.id.report)
    LinearLayout report;

    /**
     * Rebuilt around subsList on every onStart; its selected item is what btSubs buys.
     */
    private SubsAdapter mTargetSkusAdapter;
    /**
     * Taken from MainActivity in onStart; purchase and reloadInventory dereference it, so they
     * need onStart to have found a checkout first.
     */
    private ActivityCheckout mCheckout;
    /**
     * Indeterminate loading dialog, shown while store or server work runs and dismissed by the
     * inventory callback, the purchase listener or the transaction observer.
     */
    private ProgressDialog nDialog;
    private ProgressDialog progress;
    /**
     * Kept so onDestroy can dispose it; each registerPurchase call replaces it, so only the latest
     * upload is disposed.
     */
    private DisposableObserver<TransactionData> transactionObserver;
    /**
     * Request code used for every AuthActivity launch from this screen.
     */
    private static final int AUTH_CODE = 23341;
    /**
     * Token of the last PURCHASED subscription seen in inventory, or null when none is known;
     * static, so it is shared across instances and reset in onStart and on logout.
     */
    public static String CODE ;
    /**
     * Auto-renew flag of that same purchase; setSubs re-uploads the stored purchase only when this
     * is true and CODE is set.
     */
    private static boolean CHECK_AutoRenewing ;
    /**
     * Backing list handed to each new SubsAdapter.
     */
    List<Sku> subsList = new ArrayList<>();

    /**
     * The parameter is not read; the fragment gets an empty arguments bundle.
     */
    public static FragmentSettings newInstance(String anything) {
        Bundle args = new Bundle();
        FragmentSettings fragment = new FragmentSettings();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Shows the loading dialog before the store flow starts; PurchaseListener takes over once the
     * store answers.
     */
    private void purchase(Sku sku) {
        nDialog.show();
        mCheckout.startPurchaseFlow(sku, null, new PurchaseListener());
    }

    /**
     * Uploads a store purchase to the server. The reply is mapped by ApiRespMapper and delivered
     * to a fresh TransactionObserver, which saves the expiry and then opens the feed on
     * completion. The request is subscribed on the io scheduler and observed on the main thread,
     * so the observer may touch views and the dialog.
     */
    private void registerPurchase(final String token, final String packageName, final String productId, final String purchaseToken, final String orderId) {

        transactionObserver = new TransactionObserver();

        PressHttpService.getApi()
                .uploadPurchase(token,"android",packageName,productId,purchaseToken,orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map(new ApiRespMapper<TransactionData>())
                .doOnNext(new Consumer<TransactionData>() {
                    @Override
                    public void accept(@NonNull TransactionData transactionData) throws Exception {

                    }
                })
                .subscribe(transactionObserver);
    }

    /**
     * Asks the checkout for the subscription purchases and for the details of SKUS. In the
     * callback every PURCHASED entry overwrites CODE and the purchase fields in AuthPrefs, so when
     * several match, the last one in the list wins. The products then go to the adapter. setSubs
     * is called as soon as the request is started, so it sees CODE as it was before the callback.
     */
    private void reloadInventory() {
        nDialog.show();
        final Inventory.Request request = Inventory.Request.create();
        request.loadPurchases(ProductTypes.SUBSCRIPTION);

        request.loadSkus(ProductTypes.SUBSCRIPTION, SKUS);
        mCheckout.loadInventory(request, new Inventory.Callback() {
            @Override
            public void onLoaded(@Nonnull Inventory.Products products) {
                nDialog.dismiss();
                final Inventory.Product subs = products.get(ProductTypes.SUBSCRIPTION);

                final List<Purchase> purchases = subs.getPurchases();
                for (Purchase purchase : purchases) {
                    if (purchase.state == Purchase.State.PURCHASED) {
                        CODE = purchase.token;
                        AuthPrefs.setsku(purchase.sku);
                        AuthPrefs.setorderId(purchase.orderId);
                        AuthPrefs.setpackageName(purchase.packageName);
                        AuthPrefs.setpurchase_Token(purchase.token);
                        CHECK_AutoRenewing = purchase.autoRenewing;
                    }
                }
                // The adapter fills its list from the loaded products after the purchase state
                // above has been stored.
                mTargetSkusAdapter.onLoaded(products);
            }
        });
        setSubs();
    }

    /**
     * Picks the label by falling back from email to user name to a generic string. A user name
     * that is blank after trim counts as missing, so an empty email and a user of "  " show the
     * authorised_user text. It then redraws the subscription views through setSubs.
     */
    private void setLoggedIn() {
        llLoggedIn.setVisibility(View.VISIBLE);
        String tvInfoString;
        if (AuthPrefs.getEmail() != null && !AuthPrefs.getEmail().isEmpty()) {
            tvInfoString = AuthPrefs.getEmail();
        } else {
            if (AuthPrefs.getUser() != null && !AuthPrefs.getUser().trim().isEmpty()) {
                tvInfoString = AuthPrefs.getUser();
            } else {
                tvInfoString = getString(R.string.authorised_user);
            }
        }
        tvLoginInfo.setText(tvInfoString);
        setSubs();
        info5.setText("Версия " + "1.0" + "." + 54);
    }

    /**
     * Clears both prefs stores and the static purchase state before leaving, so the next screen
     * starts with no token, paid flag or expiry. It removes this fragment, pops the whole back
     * stack and opens AuthActivity in login mode.
     */
    private void setLoggedOut() {
        AuthPrefs.clear();
        SettingsPrefs.clear();
        CODE = null;
        CHECK_AutoRenewing = false;
        FragmentManager fm = getFragmentManager();
        fm.beginTransaction().remove(FragmentSettings.this).commit();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        MainActivity.flag = false;
        Intent loginIntent = new Intent(getActivity().getApplicationContext(), AuthActivity.class);
        loginIntent.putExtra("AUTH_ACTION", "LOGIN");
        startActivityForResult(loginIntent, AUTH_CODE);
    }

    /**
     * Chooses the subscription views from the paid value in AuthPrefs and from CODE. "1" shows the
     * saved expiry. "0" with a known store token shows the update button, and "0" without one
     * shows the get-subscription button. Any other value, null included, leaves the views as they
     * are.
     */
    private void setSubs() {
        if (AuthPrefs.getPaid() != null && AuthPrefs.getPaid().equals("1")) {
            // setSubscribed shows the unknown text when this stored time is 0.
            setSubscribed(new Date(SettingsPrefs.getExpDate()));
        }
        if (AuthPrefs.getPaid() != null && AuthPrefs.getPaid().equals("0")) {
            // An unpaid account with an auto-renewing store purchase gets that purchase uploaded
            // again, followed by a request for fresh status.
            if (CODE != null&& CHECK_AutoRenewing ) {
                registerPurchase( PressHttpService.getFull(), AuthPrefs.getpackageName(), AuthPrefs.getsku(), AuthPrefs.getpurchase_Token(), AuthPrefs.getorderId());
                getSubsUpdate();
            }
        }
        if (CODE != null && AuthPrefs.getPaid() != null && AuthPrefs.getPaid().equals("0")) {
            tvSubscribed.setVisibility(View.GONE);
            llGetSubs.setVisibility(View.VISIBLE);
            getSubs.setVisibility(View.GONE);
            updateSubs.setVisibility(View.VISIBLE);
            info1.setVisibility(View.GONE);
        }
        if (CODE == null && AuthPrefs.getPaid() != null && AuthPrefs.getPaid().equals("0")) {
            tvSubscribed.setVisibility(View.GONE);
            llGetSubs.setVisibility(View.VISIBLE);
            getSubs.setVisibility(View.VISIBLE);
            updateSubs.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the date as day.month.year, so 5 March 2025 becomes "05.03.2025"; a null date or
     * epoch 0 gives the unknown string instead. Views change only while the fragment is attached,
     * because async callbacks can arrive after it has left.
     */
    private void setSubscribed(Date expDate) {

        String expDateStr = "";
        if (expDate != null && expDate.getTime() != 0) {

            SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy");
            expDateStr = formatter.format(expDate);
        } else {

            expDateStr = getString(R.string.unknown);
        }
        if (getActivity() != null && isAdded()) {
            llSubscribe.setVisibility(View.GONE);
            tvSubscribed.setVisibility(View.VISIBLE);
            tvSubscribed.setText(getString(R.string.already_subscribed, expDateStr));
            llGetSubs.setVisibility(View.GONE);
        }
    }

    /**
     * Null arrays and null entries are skipped, so views missing from the layout do not throw.
     */
    private void setTypeFace(Typeface tf, TextView... textViews) {
        if (textViews != null) {
            for (TextView textView : textViews) {
                if (textView != null) {
                    textView.setTypeface(tf);
                }
            }
        }
    }

    private void setUnsubscribed() {
        llGetSubs.setVisibility(View.VISIBLE);
        tvSubscribed.setVisibility(View.GONE);
    }
    /**
     * Fetches fresh paid status after a re-upload and stores it. When a finish date comes back in
     * the server format, for example "2025-03-05T12:00:00", the expiry is saved only if paid is
     * "1". The subscribed view is refreshed only when a finish date is present; failures are
     * ignored.
     */
    public void getSubsUpdate() {
        Call<UserMain<User>> call = null;
        call = PressHttpService.getApi().getSubsUpdate(PressHttpService.getFull());

        call.enqueue(new Callback<UserMain<User>>() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onResponse(Call<UserMain<User>> call, Response<UserMain<User>> response) {

                if (response.errorBody() == null && response.body() != null && response.body().getData() != null
                        && response.body().getData().getPaid() != null) {

                    AuthPrefs.setPaid(response.body().getData().getPaid());

                    if (response.body().getData().getFinishDate() != null && !response.body().getData().getFinishDate().isEmpty()) {
                        String str = response.body().getData().getFinishDate();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date expdate = new Date();
                        try {
                            expdate = format.parse(str);
                            if (expdate != null && AuthPrefs.getPaid().equals("1")) {
                                SettingsPrefs.setExpDate(expdate.getTime());
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Runs even after a parse failure, and then shows whatever expiry was
                        // saved before.
                        if (AuthPrefs.getPaid() != null && AuthPrefs.getPaid().equals("1")) {
                            setSubscribed(new Date(SettingsPrefs.getExpDate()));

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserMain<User>> call, Throwable t) {

            }
        });
    }

    /**
     * Same request as updateUser but without a listener; onStart uses it when the stored expiry
     * lies in the past. The save check sits outside the try, so after a parse failure expdate
     * keeps its initial value, the current time, and with paid "1" that time is saved. setSubs
     * redraws whenever a paid value arrives.
     */
    public void getUser() {
        Call<UserMain<User>> call = null;
        call = PressHttpService.getApi().getUser(PressHttpService.getFull());

        call.enqueue(new Callback<UserMain<User>>() {

            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onResponse(Call<UserMain<User>> call, Response<UserMain<User>> response) {

                if (response.errorBody() == null && response.body() != null && response.body().getData() != null
                        && response.body().getData().getPaid() != null) {

                    AuthPrefs.setPaid(response.body().getData().getPaid());

                    if (response.body().getData().getFinishDate() != null && !response.body().getData().getFinishDate().isEmpty()) {
                        String str = response.body().getData().getFinishDate();
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date expdate = new Date();
                        try {
                            expdate = format.parse(str);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (expdate != null && AuthPrefs.getPaid().equals("1")) {
                            SettingsPrefs.setExpDate(expdate.getTime());
                        }
                    }
                    setSubs();
                }
            }

            @Override
            public void onFailure(Call<UserMain<User>> call, Throwable t) {

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ButterKnife.bind must run before setTypeFace and the listeners below, since they read
        // the bound fields.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        tf = Typeface.createFromAsset(getContext().getAssets(), "RobotoTTF/Roboto-Regular.ttf");
        nDialog = new ProgressDialog(getContext(), R.style.ProgressDialog);
        nDialog.setIndeterminate(true);
        nDialog.setMessage(getResources().getString(R.string.loading));
        ButterKnife.bind(this, view);
        setTypeFace(tf, btSubs, btChangePassword, btLogout, cleanCache, getSubs, exit, tvLoginInfo, tvSubscribed, info1, info2, info3);

        // With a token it buys the adapter's selected SKU, and does nothing when there is no
        // selection or no adapter yet (before the first onStart). Without a token it opens the
        // login screen.
        btSubs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthPrefs.getToken() != null) {
                    if (mTargetSkusAdapter != null) {
                        final Sku sku = mTargetSkusAdapter.getSelectedItem();
                        if (sku != null) {
                            purchase(sku);
                        }
                    }
                } else {

                    Intent loginIntent = new Intent(getActivity().getApplicationContext(), AuthActivity.class);
                    loginIntent.putExtra("AUTH_ACTION", "LOGIN");
                    startActivityForResult(loginIntent, AUTH_CODE);
                }
            }
        });
        // Opens AuthActivity in CHANGE_PASSWORD mode with the same request code as login.
        btChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(getActivity().getApplicationContext(), AuthActivity.class);
                loginIntent.putExtra("AUTH_ACTION", "CHANGE_PASSWORD");
                startActivityForResult(loginIntent, AUTH_CODE);
            }
        });

        btLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoggedOut();
            }
        });

        cleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PdfPresenter.getInstance().clearCache();
            }
        });

        // Swaps the account panel for the purchase panel and reveals the exit button that leads
        // back.
        getSubs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llLoggedIn.setVisibility(View.GONE);
                llSubscribe.setVisibility(View.VISIBLE);
                exit.setVisibility(View.VISIBLE);

            }
        });
        // Re-sends the purchase fields stored in AuthPrefs and reloads inventory; the server reply
        // reaches TransactionObserver, which updates the expiry.
        updateSubs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerPurchase( PressHttpService.getFull(),AuthPrefs.getpackageName(),AuthPrefs.getsku(),AuthPrefs.getpurchase_Token(),AuthPrefs.getorderId());
                reloadInventory();

            }
        });
        // Reverses getSubs; the exit button is also given zero height besides being hidden.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llLoggedIn.setVisibility(View.VISIBLE);
                exit.setVisibility(View.GONE);
                exit.setHeight(0);
                llSubscribe.setVisibility(View.GONE);

            }
        });
        // ACTION_SENDTO with a mailto URI limits the targets to mail apps, and the chooser lets
        // the user pick one.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto: info@reader-app.example"));
                startActivity(Intent.createChooser(intent, "Send feedback"));

            }
        });
        setActionBarTitle(R.string.account);

        return view;
    }

    /**
     * Ends the checkout purchase flow and disposes the pending upload, so its observer gets no
     * further events after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mCheckout != null) {
            mCheckout.destroyPurchaseFlow();
        }
        if (transactionObserver != null) {
            transactionObserver.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        long d = new Date().getTime();

        // Refreshes from the server only when there is a token and the saved expiry is earlier
        // than now.
        if (PressHttpService.getFull() != null && SettingsPrefs.getExpDate() < d) {
            getUser();
        }
        // Resets the static purchase state before setSubs, so the views start without a store
        // purchase until the inventory callback sets CODE again.
        CODE = null;
        CHECK_AutoRenewing = false;
        setSubs();

        nDialog.show();
        // A new adapter on each start, wrapped around the same subsList.
        mTargetSkusAdapter = new SubsAdapter(getContext(), subsList);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            if (mainActivity.getCheckout() != null) {
                mCheckout = mainActivity.getCheckout();
            } else {
                // Without a checkout onStart ends here, skipping the inventory load, the listener
                // and the user update.
                return;
            }
            reloadInventory();
        }

        // Runs after updateUser handles a response body: it shows the logged-in view when a token
        // exists and attaches the adapter to a list whose vertical scrolling is turned off.
        userUpdateListener = new OnUserUpdate() {
            @Override
            public void onUpdateFinished() {
                if (AuthPrefs.getToken() != null) {
                    llSubscribe.setVisibility(View.GONE);
                    setLoggedIn();
                }
                rvItems.setAdapter(mTargetSkusAdapter);
                rvItems.setLayoutManager(new LinearLayoutManager(getContext()) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
            }
        };

        // With a token it asks the server for the user. If a paid value is already cached, the
        // logged-in view is drawn and the dialog closed at once instead of waiting for the reply.
        if (PressHttpService.getFull() != null) {

            updateUser(userUpdateListener);
            if (AuthPrefs.getPaid() != null) {
                setLoggedIn();
                nDialog.dismiss();
            }
        }
    }

    OnUserUpdate userUpdateListener;

    /**
     * Stores the paid value from the server. When it is "1" with a finish date and the fragment is
     * attached, the parsed expiry is saved and shown; otherwise setSubs redraws from the stored
     * state. The listener runs for any response with a body and data, including when parsing
     * fails.
     */
    public void updateUser(final OnUserUpdate updateListener) {

        Call<UserMain<User>> call = null;
        call = PressHttpService.getApi().getUser(PressHttpService.getFull());

        call.enqueue(new Callback<UserMain<User>>() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onResponse(Call<UserMain<User>> call, Response<UserMain<User>> response) {
                if (response == null) {
                    return;
                }
                if (response.errorBody() == null && response.body() != null && response.body().getData() != null) {
                    User user = response.body().getData();
                    final String paid = user.getPaid();
                    AuthPrefs.setPaid(paid);

                    if (paid.equals("1") && user.getFinishDate() != null && !user.getFinishDate().isEmpty()) {
                        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        Date expdate = new Date();
                        try {
                            if (getActivity() != null && isAdded()) {
                                expdate = format.parse(user.getFinishDate());
                                if (expdate != null) {
                                    SettingsPrefs.setExpDate(expdate.getTime());
                                    setSubscribed(expdate);
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        setSubs();

                    }
                    if (updateListener != null) {
                        updateListener.onUpdateFinished();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserMain<User>> call, Throwable t) {

                // The tab may have been left meanwhile. Only a missing connection opens the
                // offline dialog; other failures leave the screen as it is.
                if (!isAdded()) return;
                if (t instanceof NoConnectivityException) {
                    //у вас нет интернета
                    offline();
                }
            }
        });
    }

    /**
     * Shows a dialog that cannot be cancelled and offers the downloads screen or a retry. The
     * retry calls updateUser with the shared listener and redraws the logged-in view right away.
     * Button colours are set after show() so that getButton finds the buttons.
     */
    public void offline() {

        {

            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
            dialog.setTitle(null)

                    .setMessage("Нет интернета, хотите воспользоваться оффлайн режимом? ")
                    .setPositiveButton("Ок", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                            Intent intent = new Intent(getContext(), DownloadsActivity.class);
                            startActivity(intent);

                        }


                    })
                    .setNegativeButton("Попробовать снова", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateUser(userUpdateListener);
                            setLoggedIn();

                        }
                    })

            ;

            final AlertDialog alert = dialog.create();

            alert.show();

            alert.setCancelable(false);
            Button nefativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            nefativeButton.setTextColor(getResources().getColor(R.color.colorAccent));
            Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setTextColor(getResources().getColor(R.color.colorAccent));

        }


    }


    /**
     * Callback that updateUser invokes after handling a successful response body.
     */
    private interface OnUserUpdate {
        void onUpdateFinished();
    }

    /**
     * Receives the store's purchase result. An error closes the dialog and reloads inventory,
     * which shows it again; a success uploads the purchase with the AuthPrefs token and reloads
     * inventory.
     */
    private class PurchaseListener implements RequestListener<Purchase> {

        @Override
        public void onError(int response, @Nonnull Exception ex) {
            nDialog.dismiss();
            reloadInventory();
        }

        @Override
        public void onSuccess(@Nonnull final Purchase purchase) {
            final String token = AuthPrefs.getToken();
            registerPurchase(token, purchase.packageName, purchase.sku, purchase.token, purchase.orderId);
            reloadInventory();
        }
    }

    /**
     * Handles the server's answer to an uploaded purchase. onNext saves the expiry when present
     * and shows the subscribed state, where a null expiry reads as unknown. onComplete opens
     * FragmentLenta through MainActivity, and onError shows the message in a toast.
     */
    private class TransactionObserver extends DisposableObserver<TransactionData> {

        @Override
        public void onComplete() {
            nDialog.dismiss();
            if (getActivity() != null) {
                ((MainActivity) getActivity()).loadFragment(new FragmentLenta());
            }
        }

        @Override
        public void onError(Throwable e) {
            nDialog.dismiss();
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onNext(TransactionData transactionData) {
            nDialog.dismiss();
            Date expDate = transactionData.getExpiryDate();
            if (expDate != null) {
                SettingsPrefs.setExpDate(expDate.getTime());
            }
            setSubscribed(expDate);
        }
    }
}
