/*
 * Shows a news feed screen: a sideways strip of editions on top and nine fixed article cards
 * below, all filled from one network request. The lifecycle drives it in order: onCreateView and
 * onViewCreated find the views and build the edition adapter, onStart picks the token, and
 * onResume calls loaddata. loaddata replaces the edition and article lists and fills card slot k
 * from article k. Each card keeps the id and edition name of its article in fields, which onClick
 * passes to the reader screen, and a tap on an edition opens its detail screen. A failed or
 * rejected load goes to offline, which offers the downloads screen or another try.
 */
package mobile.ru.pressanewrelease.fr;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthActivity;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.base.BaseActivity;
import mobile.ru.pressanewrelease.base.BaseFragment;
import mobile.ru.pressanewrelease.fr.lenta.Article;
import mobile.ru.pressanewrelease.fr.lenta.Data;
import mobile.ru.pressanewrelease.fr.lenta.Edition;
import mobile.ru.pressanewrelease.fr.lenta.EditionAdapter;
import mobile.ru.pressanewrelease.fr.lenta.List;
import mobile.ru.pressanewrelease.fr.lenta.articlereader.ArticleReaderPage;
import mobile.ru.pressanewrelease.fr.library.ClickListener;
import mobile.ru.pressanewrelease.fr.library.detailedition.DetailEditionActivity;
import mobile.ru.pressanewrelease.network.NoConnectivityException;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.pdf.downloads.DownloadsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles its own card taps through View.OnClickListener and edition taps through ClickListener,
 * which it registers on EditionAdapter with setClickListener in onViewCreated.
 */
public class FragmentLenta extends BaseFragment implements View.OnClickListener, ClickListener {
    /**
     * Rebuilt on every card tap in onClick, so it only ever holds the intent of the last tap.
     */
    Intent intent_article;
    /**
     * Bound by ButterKnife.bind in onViewCreated, not looked up in onCreateView like the other
     * slot views. It stays null until onViewCreated has run, and loaddata, started from onResume,
     * comes after that.
     */
    @BindView(R.id.art_0_title)
    TextView art_0_title;
    @BindView(R.id.art_0_name_edition)
    TextView art_0_name_edition;
    /**
     * Slot fields follow one pattern for k from 0 to 8: art_k_title, art_k_name_edition and
     * art_k_subtitle show the title, edition name and subtitle of articles.get(k).
     */
    TextView art_0_subtitle;
    TextView art_1_title;
    TextView art_1_name_edition;
    TextView art_1_subtitle;
    TextView art_2_title;
    TextView art_2_name_edition;
    TextView art_2_subtitle;
    TextView art_3_title;
    TextView art_3_name_edition;
    TextView art_3_subtitle;

    TextView art_4_title;
    TextView art_4_name_edition;
    TextView art_4_subtitle;

    TextView art_5_title;
    TextView art_5_name_edition;
    TextView art_5_subtitle;

    TextView art_6_title;
    TextView art_6_name_edition;
    TextView art_6_subtitle;

    TextView art_7_title;
    TextView art_7_name_edition;
    TextView art_7_subtitle;

    TextView art_8_title;
    TextView art_8_name_edition;
    TextView art_8_subtitle;

    /**
     * Container of the feed cards, and the anchor of the snackbar. loaddata switches it to visible
     * only on the path that fills slot 8.
     */
    LinearLayout lenta_all;
    /**
     * progressBarimageK is shown when the image load for slot K fails and hidden when that image
     * is ready. progressBarLenta is hidden at the same point where lenta_all is made visible.
     */
    ProgressBar progressBarimage, progressBarimage1, progressBarimage2, progressBarimage3, progressBarimage4, progressBarimage5, progressBarimage6, progressBarimage7, progressBarimage8, progressBarLenta;

    /**
     * Targets of the Glide loads in loaddata. When a slot's guard fails, its image gets
     * Glide.clear instead of a new request.
     */
    ImageView art_0_image, art_1_image, art_2_image, art_3_image, art_4_image, art_5_image, art_6_image, art_7_image, art_8_image;
    Snackbar snackbar;

    RecyclerView mRecyclerView;
    EditionAdapter mAdapter;
    /**
     * This is the same list object handed to EditionAdapter in onViewCreated. Clearing and
     * refilling it in place, then calling notifyDataSetChanged, updates the strip. Assigning a new
     * list to the field would leave the adapter showing the old one.
     */
    ArrayList<Edition> edition;
    /**
     * Read by index 0 to 8 in loaddata, and cleared and refilled for every accepted reply.
     */
    ArrayList<Article> articles;
    /**
     * Clickable cards of the nine slots. All of them are routed to onClick, which tells them apart
     * by view id.
     */
    CardView card_view_0, card_view_1, card_view_2, card_view_3, card_view_4, card_view_5, card_view_6, card_view_7, card_view_8;

    String[] str = {"", ""};
    /**
     * Prefix for image requests: each image URL is this string followed directly by the article's
     * getMiddleImage value, with no separator added, so a path starting with a slash yields a
     * double slash.
     */
    String url = "http://newsstand.example/media/";
    /**
     * article_k holds the edition name of articles.get(k) and article_k_id its id, and onClick
     * sends them as the "title" and "id" extras. They stay null until a load fills slot k. If a
     * later load stops before slot k, they keep the previous load's values.
     */
    String article_0, article_1, article_2, article_3, article_4, article_5, article_6, article_7, article_8;
    String article_0_id, article_1_id, article_2_id, article_3_id, article_4_id, article_5_id, article_6_id, article_7_id, article_8_id;
    /**
     * Set in onStart, which runs before onResume, so the loaddata call from onResume sends the
     * token chosen there.
     */
    String token;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Inflates fragment_lenta, looks up most slot views by id and registers this fragment as the
     * click listener of all nine cards. The title is set first through setActionBarTitle, which
     * requires the hosting activity to be a BaseActivity.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setActionBarTitle("Лента");
        View v = inflater.inflate(R.layout.fragment_lenta, container, false);

        // Вытаскивем по ID
        art_0_subtitle = v.findViewById(R.id.art_0_subtitle);

        art_0_image = v.findViewById(R.id.art_0_image);

        art_1_title = v.findViewById(R.id.art_1_title);
        art_1_name_edition = v.findViewById(R.id.art_1_name_edition);
        art_1_subtitle = v.findViewById(R.id.art_1_subtitle);

        art_1_image = v.findViewById(R.id.art_1_image);

        art_3_title = v.findViewById(R.id.art_3_title);
        art_3_name_edition = v.findViewById(R.id.art_3_name_edition);
        art_3_subtitle = v.findViewById(R.id.art_3_subtitle);

        art_4_title = v.findViewById(R.id.art_4_title);
        art_4_name_edition = v.findViewById(R.id.art_4_name_edition);
        art_4_subtitle = v.findViewById(R.id.art_4_subtitle);

        art_4_image = v.findViewById(R.id.art_4_image);

        art_2_title = v.findViewById(R.id.art_2_title);
        art_2_name_edition = v.findViewById(R.id.art_2_name_edition);
        art_2_subtitle = v.findViewById(R.id.art_2_subtitle);

        art_5_title = v.findViewById(R.id.art_5_title);
        art_5_name_edition = v.findViewById(R.id.art_5_name_edition);
        art_5_subtitle = v.findViewById(R.id.art_5_subtitle);

        art_5_image = v.findViewById(R.id.art_5_image);

        art_6_title = v.findViewById(R.id.art_6_title);
        art_6_name_edition = v.findViewById(R.id.art_6_name_edition);
        art_6_subtitle = v.findViewById(R.id.art_6_subtitle);

        art_6_image = v.findViewById(R.id.art_6_image);

        art_7_title = v.findViewById(R.id.art_7_title);
        art_7_name_edition = v.findViewById(R.id.art_7_name_edition);
        art_7_subtitle = v.findViewById(R.id.art_7_subtitle);

        art_8_title = v.findViewById(R.id.art_8_title);
        art_8_name_edition = v.findViewById(R.id.art_8_name_edition);
        art_8_subtitle = v.findViewById(R.id.art_8_subtitle);

        art_8_image = v.findViewById(R.id.art_8_image);

        // The feed spinner and container are looked up here so that loaddata can swap them once
        // the last slot is filled.
        progressBarLenta = v.findViewById(R.id.progressBarLenta);
        lenta_all = v.findViewById(R.id.lenta_all);

        // Progress bars are looked up for slots 0, 1, 4, 5, 6 and 8, the same slots whose images
        // loaddata requests.
        progressBarimage = v.findViewById(R.id.progress);
        progressBarimage1 = v.findViewById(R.id.progress1);
        progressBarimage4 = v.findViewById(R.id.progress4);
        progressBarimage5 = v.findViewById(R.id.progress5);
        progressBarimage6 = v.findViewById(R.id.progress6);
        progressBarimage8 = v.findViewById(R.id.progress8);

        card_view_0 = v.findViewById(R.id.card_view_0);
        card_view_1 = v.findViewById(R.id.card_view_1);
        card_view_2 = v.findViewById(R.id.card_view_2);
        card_view_3 = v.findViewById(R.id.card_view_3);
        card_view_4 = v.findViewById(R.id.card_view_4);
        card_view_5 = v.findViewById(R.id.card_view_5);
        card_view_6 = v.findViewById(R.id.card_view_6);
        card_view_7 = v.findViewById(R.id.card_view_7);
        card_view_8 = v.findViewById(R.id.card_view_8);

        // All nine cards share one listener, and onClick dispatches on the tapped card's id.
        card_view_0.setOnClickListener(this);
        card_view_1.setOnClickListener(this);
        card_view_2.setOnClickListener(this);
        card_view_3.setOnClickListener(this);
        card_view_4.setOnClickListener(this);
        card_view_5.setOnClickListener(this);
        card_view_6.setOnClickListener(this);
        card_view_7.setOnClickListener(this);
        card_view_8.setOnClickListener(this);


        return v;
    }

    /**
     * Builds the edition strip. The lists and the adapter must exist before onResume calls
     * loaddata, which fills them. They are created here because onViewCreated always runs before
     * onResume.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideLoader();
        // Binds the @BindView fields of slot 0 from the view returned by onCreateView.
        ButterKnife.bind(this, view);
        mRecyclerView = view.findViewById(R.id.my_recycler_view);

        // Fresh, empty lists are created each time the view is created. The adapter receives this
        // exact edition list, and loaddata later fills it in place.
        edition = new ArrayList<>();
        articles = new ArrayList<>();
        mAdapter = new EditionAdapter(getContext(), edition);
        mAdapter.setClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(true);
        // A horizontal, non-reversed layout makes the editions scroll sideways from the start of
        // the list.
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(horizontalLayoutManager);

        // The adapter set just above is replaced by this chain: AlphaInAnimationAdapter wraps
        // mAdapter, and ScaleInAnimationAdapter wraps that. Items appear with both fade and scale,
        // while their data still comes from mAdapter and the edition list.
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(mAdapter);
        ScaleInAnimationAdapter animPost = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
        mRecyclerView.setAdapter(animPost);


        // Builds a long snackbar anchored on lenta_all and keeps it in the field. Its action
        // button opens AuthActivity.
        snackbar = Snackbar.make(lenta_all, R.string.allert_card_before_login, Snackbar.LENGTH_LONG)
                .setAction(R.string.allert_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The intent is built with the application context, but startActivity goes
                        // through the fragment and so starts from the hosting activity.
                        Intent myIntent = new Intent(getActivity().getApplicationContext(), AuthActivity.class);
                        startActivity(myIntent);

                    }
                });

    }


    /**
     * Chooses the token for the next load. The value from PressHttpService.getFull wins when it is
     * not null; otherwise the token from AuthPrefs.getCheckToken is used. Because this runs on
     * every start, a token that changed while another screen was on top is picked up before
     * onResume reloads.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (PressHttpService.getFull() != null) {
            token = PressHttpService.getFull();
        } else {

            token = AuthPrefs.getCheckToken();
        }
    }


    /**
     * Requests editions and articles with the current token. Both lists are cleared and refilled
     * on each successful load, so the article slots read indexes 0 to 8 of the latest one.
     */
    public void loaddata() {
        // The Retrofit call is enqueued, not executed, so the request runs off the main thread. On
        // Android the callback methods run on the main thread, where the views below may be
        // changed.
        Call<List<Data>> call = PressHttpService.getApi().getData(token);
        call.enqueue(new Callback<List<Data>>() {

            @Override
            public void onResponse(Call<List<Data>> call, Response<List<Data>> response) {
                // A reply is accepted only when the body is present, its data is present and its
                // status is 0. Anything else, including an HTTP error whose body is null, goes to
                // offline(true).
                if (response.body() != null && response.body().getData() != null && response.body().getStatus() == 0) {

                    // Both lists are emptied before refilling, so that repeated loads from
                    // onResume replace the previous content instead of appending to it.
                    edition.clear();
                    articles.clear();
                    edition.addAll(response.body().getData().getEditions());
                    // The strip is notified right after the editions are added, before any of the
                    // article slots are touched.
                    mAdapter.notifyDataSetChanged();

                    articles.addAll(response.body().getData().getArticles());
                    // From here on, slots 0 to 8 read articles by index without a size check, so
                    // the reply needs at least nine articles. For example, with seven articles,
                    // slots 0 to 6 are filled, then get(7) throws IndexOutOfBoundsException and
                    // the feed container is never switched to visible.
                    if (articles != null) {

                        // This guard is repeated before each group of slots. The context must be
                        // the activity and not finishing, and on API 17 and up it must also not be
                        // destroyed; older systems lack isDestroyed and skip that part. Glide
                        // refuses to start a load for a destroyed activity. If the guard fails,
                        // its else branch clears this slot's image and all later slots keep their
                        // old contents.
                        if (getContext() != null && !((Activity) getContext()).isFinishing() && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed())) {
                            // Slot 0 image, cached on disk in both source and transformed form and
                            // requested with immediate priority. The listener shows
                            // progressBarimage on failure and hides it when the drawable is ready.
                            // Both methods return false, so Glide still applies its own handling
                            // of the result to art_0_image.
                            Glide.with(getActivity()).load(url + articles.get(0).getMiddleImage())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .listener(new RequestListener<String, GlideDrawable>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                            progressBarimage.setVisibility(View.VISIBLE);

                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            progressBarimage.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .fitCenter()
                                    .crossFade().priority(Priority.IMMEDIATE)
                                    .into(art_0_image);

                            // article_0 takes the edition name, not the title. onClick sends it to
                            // the reader as the "title" extra.
                            article_0 = articles.get(0).getNameEdition();
                            article_0_id = articles.get(0).getId();
                            art_0_subtitle.setText(articles.get(0).getSubtitle());
                            art_0_name_edition.setText(articles.get(0).getNameEdition());
                            art_0_title.setText(articles.get(0).getTitle());

                            // The second guard covers slot 1 with its image, and also slots 2 and
                            // 3, which get their text and id but no image request.
                            if (getContext() != null && !((Activity) getContext()).isFinishing() && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed())) {
                                Glide.with(getActivity()).load(url + articles.get(1).getMiddleImage())
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .listener(new RequestListener<String, GlideDrawable>() {
                                            @Override
                                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                progressBarimage1.setVisibility(View.VISIBLE);

                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                progressBarimage1.setVisibility(View.GONE);
                                                return false;
                                            }
                                        })
                                        .fitCenter()
                                        .crossFade().priority(Priority.IMMEDIATE)
                                        .into(art_1_image);

                                article_1_id = articles.get(1).getId();
                                article_1 = articles.get(1).getNameEdition();
                                art_1_title.setText(articles.get(1).getTitle());
                                art_1_subtitle.setText(articles.get(1).getSubtitle());
                                art_1_name_edition.setText(articles.get(1).getNameEdition());

                                // Slots 2 and 3 are read inside slot 1's guard, so they are filled
                                // only when that guard passes.
                                article_2 = articles.get(2).getNameEdition();
                                article_2_id = articles.get(2).getId();
                                art_2_title.setText(articles.get(2).getTitle());
                                art_2_subtitle.setText(articles.get(2).getSubtitle());
                                art_2_name_edition.setText(articles.get(2).getNameEdition());

                                article_3 = articles.get(3).getNameEdition();
                                article_3_id = articles.get(3).getId();
                                art_3_title.setText(articles.get(3).getTitle());
                                art_3_subtitle.setText(articles.get(3).getSubtitle());
                                art_3_name_edition.setText(articles.get(3).getNameEdition());

                                // The third guard covers slots 4 and 5. Slot 5's image request
                                // runs under this same check, with no guard of its own.
                                if (getContext() != null && !((Activity) getContext()).isFinishing() && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed())) {
                                    Glide.with(getActivity()).load(url + articles.get(4).getMiddleImage())
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .listener(new RequestListener<String, GlideDrawable>() {
                                                @Override
                                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                    progressBarimage4.setVisibility(View.VISIBLE);

                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                    progressBarimage4.setVisibility(View.GONE);
                                                    return false;
                                                }
                                            })
                                            .fitCenter()
                                            .crossFade().priority(Priority.IMMEDIATE)
                                            .into(art_4_image);

                                    article_4_id = articles.get(4).getId();
                                    article_4 = articles.get(4).getNameEdition();
                                    art_4_title.setText(articles.get(4).getTitle());
                                    art_4_subtitle.setText(articles.get(4).getSubtitle());
                                    art_4_name_edition.setText(articles.get(4).getNameEdition());

                                    // Slot 5 image. Its progress bar follows the same
                                    // show-on-failure, hide-when-ready rule as the other slots.
                                    Glide.with(getActivity()).load(url + articles.get(5).getMiddleImage())
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .listener(new RequestListener<String, GlideDrawable>() {
                                                @Override
                                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                    progressBarimage5.setVisibility(View.VISIBLE);

                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                    progressBarimage5.setVisibility(View.GONE);
                                                    return false;
                                                }
                                            })
                                            .fitCenter()
                                            .crossFade().priority(Priority.IMMEDIATE)

                                            .into(art_5_image);

                                    article_5_id = articles.get(5).getId();
                                    article_5 = articles.get(5).getNameEdition();
                                    art_5_title.setText(articles.get(5).getTitle());
                                    art_5_subtitle.setText(articles.get(5).getSubtitle());
                                    art_5_name_edition.setText(articles.get(5).getNameEdition());

                                    // The fourth guard covers slot 6 with its image and slot 7,
                                    // which gets text and id only.
                                    if (getContext() != null && !((Activity) getContext()).isFinishing() && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed())) {
                                        Glide.with(getActivity()).load(url + articles.get(6).getMiddleImage())
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .listener(new RequestListener<String, GlideDrawable>() {
                                                    @Override
                                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                        progressBarimage6.setVisibility(View.VISIBLE);

                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                        progressBarimage6.setVisibility(View.GONE);
                                                        return false;
                                                    }
                                                })
                                                .fitCenter()

                                                .crossFade().priority(Priority.IMMEDIATE)
                                                .into(art_6_image);

                                        article_6_id = articles.get(6).getId();
                                        article_6 = articles.get(6).getNameEdition();
                                        art_6_title.setText(articles.get(6).getTitle());
                                        art_6_subtitle.setText(articles.get(6).getSubtitle());
                                        art_6_name_edition.setText(articles.get(6).getNameEdition());

                                        article_7_id = articles.get(7).getId();
                                        article_7 = articles.get(7).getNameEdition();
                                        art_7_title.setText(articles.get(7).getTitle());
                                        art_7_subtitle.setText(articles.get(7).getSubtitle());
                                        art_7_name_edition.setText(articles.get(7).getNameEdition());

                                        // The last guard covers slot 8. Only on this path are the
                                        // feed container and spinner swapped.
                                        if (getContext() != null && !((Activity) getContext()).isFinishing() && (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed())) {
                                            Glide.with(getActivity()).load(url + articles.get(8).getMiddleImage())
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .listener(new RequestListener<String, GlideDrawable>() {
                                                        @Override
                                                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                            progressBarimage8.setVisibility(View.VISIBLE);

                                                            return false;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                            progressBarimage8.setVisibility(View.GONE);
                                                            return false;
                                                        }
                                                    })
                                                    .fitCenter()

                                                    .crossFade().priority(Priority.IMMEDIATE)

                                                    .into(art_8_image);

                                            article_8_id = articles.get(8).getId();
                                            article_8 = articles.get(8).getNameEdition();
                                            art_8_title.setText(articles.get(8).getTitle());
                                            art_8_subtitle.setText(articles.get(8).getSubtitle());
                                            art_8_name_edition.setText(articles.get(8).getNameEdition());
                                            // Reached only when all five guards passed and all
                                            // nine articles were read. A load that stops earlier
                                            // leaves the container and spinner as they were.
                                            lenta_all.setVisibility(View.VISIBLE);
                                            progressBarLenta.setVisibility(View.INVISIBLE);

                                        } else {
                                            // Glide.clear cancels any pending request on the
                                            // slot's image view and releases its resource. No new
                                            // load is started, because the activity failed the
                                            // guard.
                                            Glide.clear(art_8_image);
                                        }
                                    } else {
                                        Glide.clear(art_6_image);
                                    }
                                } else {
                                    Glide.clear(art_4_image);
                                }
                            } else {
                                Glide.clear(art_1_image);
                            }
                        } else {
                            // Same clearing for slot 0. When the first guard fails, no article
                            // slot is touched by this reply, though the edition strip was already
                            // refilled.
                            Glide.clear(art_0_image);
                        }
                    }
                } else {
                    offline(true);
                }
            }

            @Override
            public void onFailure(Call<List<Data>> call, Throwable t) {
                // A NoConnectivityException is worded as no network; any other failure (timeout,
                // unreadable reply) as a server error.
                if (t instanceof NoConnectivityException) {
                    offline(false);
                } else {
                    offline(true);
                }

            }
        });

    }


    /**
     * Offers offline mode after a failed load. true means the server replied badly or the request
     * failed otherwise ("Ошибка сервера"), false means no network ("Нет интернета"). "Ок" opens
     * DownloadsActivity, and "Попробовать снова" calls loaddata again, which refills the same lists.
     */
    public void offline(boolean serverErr) {
        // A reply that arrives after the user left the feed has no screen to show the dialog on.
        if (!isAdded()) {
            return;
        }
        String err;
        if (serverErr) {
            err = "Ошибка сервера";
        } else {
            err = "Нет интернета";
        }
            // isAdded has returned true by this point, so getContext refers to the attached host
            // and the dialog has a window to attach to.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(null)
                    .setMessage(err + ", хотите воспользоваться оффлайн режимом? ")
                    .setPositiveButton("Ок", new DialogInterface.OnClickListener() {
                        // Opens the downloads screen on top of this one. When the user comes back,
                        // onResume runs and starts a new load.
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(getContext(), DownloadsActivity.class);
                            startActivity(intent);

                        }
                    })
                    .setNegativeButton("Попробовать снова", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Retrying sends a new request with the current token field, which is
                            // not re-chosen here because onStart does not run. If this attempt
                            // also fails, offline opens another dialog.
                            loaddata();
                        }
                    });
            AlertDialog alert = builder.create();

            alert.show();

            // Set after show, so the dialog cannot be closed by the back key or by an outside tap;
            // the user has to pick one of the two buttons.
            alert.setCancelable(false);
            // AlertDialog creates its buttons only when shown, and getButton returns null before
            // that, so the recoloring must follow show.
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorAccent));
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorAccent));
        }



    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including returns from the reader or detail screens. Each
        // reload replaces the editions and articles of the last one.
        loaddata();
    }

    /**
     * Sets the title on the hosting activity's support action bar. The cast requires the host to
     * be a BaseActivity. When there is no action bar, the title is left unchanged.
     */
    @Override
    public void setActionBarTitle(String title) {
        final ActionBar actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {

            actionBar.setTitle(title);
        }
    }


    /**
     * Opens the article reader for the tapped card. For example, tapping card_view_3 sends
     * article_3_id as "id" and article_3, the edition name of articles.get(3), as "title". A tap
     * before any load has filled that slot sends null for both.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.card_view_0:
                // Each case builds a new intent in intent_article, replacing the one from any
                // earlier tap.
                intent_article = new Intent(getActivity().getApplicationContext(), ArticleReaderPage.class);
                intent_article.putExtra("id", article_0_id);
                intent_article.putExtra("title", article_0);
                startActivity(intent_article);
                break;

            case R.id.card_view_1:
                intent_article = new Intent(getActivity().getApplicationContext(), ArticleReaderPage.class);
                intent_article.putExtra("id", article_1_id);
                intent_article.putExtra("title", article_1);
                startActivity(intent_article);
                break;

            case R.id.card_view_2:
                intent_article = new Intent(getActivity().getApplicationContext(), ArticleReaderPage.class);
                intent_article.putExtra("id", article_2_id);
                intent_article.putExtra("title", article_2);
                startActivity(intent_article);
                break;

            case R.id.card_view_3:
                intent_article = new Intent(getActivity().getApplicationContext(), ArticleReaderPage.class);
                intent_article.putExtra("id", article_3_id);
                intent_article.putExtra("title", article_3);
                startActivity(intent_article);
                break;

            case R.id.card_view_4:
                intent_article = new Intent(getActivity().getApplicationContext(), ArticleReaderPage.class);
                intent_article.putExtra("id", article_4_id);
                intent_article.putExtra("title", article_4);
                startActivity(intent_article);
                break;

            case R.id.card_view_5:
                intent_article = new Intent(getActivity().getApplicationContext(), ArticleReaderPage.class);
                intent_article.putExtra("id", article_5_id);
                intent_article.putExtra("title", article_5);
                startActivity(intent_article);
                break;

            case R.id.card_view_6:
                intent_article = new Intent(getActivity().getApplicationContext(), ArticleReaderPage.class);
                intent_article.putExtra("id", article_6_id);
                intent_article.putExtra("title", article_6);
                startActivity(intent_article);
                break;

            case R.id.card_view_7:
                intent_article = new Intent(getActivity().getApplicationContext(), ArticleReaderPage.class);
                intent_article.putExtra("id", article_7_id);
                intent_article.putExtra("title", article_7);
                startActivity(intent_article);
                break;

            case R.id.card_view_8:
                intent_article = new Intent(getActivity().getApplicationContext(), ArticleReaderPage.class);
                intent_article.putExtra("id", article_8_id);
                intent_article.putExtra("title", article_8);
                startActivity(intent_article);
                break;


        }
    }

    /**
     * Receives edition taps registered through mAdapter.setClickListener. Only the name "pop"
     * acts. Its position indexes the same edition list the adapter shows, and the id of that
     * edition goes to DetailEditionActivity as "id_edition".
     */
    @Override
    public void itemClicked(View view, int position, String name) {
        if ("pop".equals(name)) {


            String editionId = edition.get(position).getId();

            Intent intent = new Intent(getActivity().getApplicationContext(), DetailEditionActivity.class);
            intent.putExtra("id_edition", editionId);
            startActivity(intent);

        }
    }

    /**
     * Shortens a title to its first 15 characters plus "..." when it is longer than 15. For
     * example, a 20-character title becomes its first 15 characters followed by the dots, 18
     * characters in all. A title of exactly 15 characters comes back unchanged, and a null title
     * throws NullPointerException.
     */
    public String creator(String title) {
        if (title.length() > 15) {
            title = title.substring(0, 15) + "...";
        }
        return title;
    }

}
