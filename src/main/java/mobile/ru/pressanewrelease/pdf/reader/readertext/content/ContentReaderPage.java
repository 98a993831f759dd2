/*
 * Shows one article. `onCreate` reads the `"id"` string-array extra, binds the views, sets a fixed
 * toolbar title and calls `load`. `load` fetches the article by `data[0]`. When data arrives, it
 * loads the header image with Glide and renders the article HTML into a `TextView`. It also fills
 * the title, the subtitle and a byline made from `data[1]` and the author, then reveals the
 * article and hides the progress bar. A missing body, missing data or a network failure instead
 * hides the progress bar and shows a toast.
 */
package mobile.ru.pressanewrelease.pdf.reader.readertext.content;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.network.PressHttpService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentReaderPage extends AppCompatActivity {
    CoordinatorLayout article;
    TextView webView;
    Button fromArticleToIssue;
    ImageView HighImage;
    TextView title_article;
    TextView name_article;
    TextView subtitle_article;
    /**
     * Holds `[article id, edition name]` as sent by `ReaderActivityText`. `load` needs both
     * elements.
     */
    String[] data;
    /**
     * The image path from the response is appended to this prefix as is, with no separator added.
     */
    String url = "http://reader.example/media/";
    /**
     * Either `" | "` followed by the author, or empty when there is no author.
     */
    String surName;
    ProgressBar progressBar;
    ProgressBar progressBarimage;
    int IdIssue;
    private ProgressDialog progress;

    public void load(final String[] data) {
        PressHttpService.getApi().getConyentItem(PressHttpService.getFull(),data[0]).enqueue(new Callback<ContentTRMain<ContentTRItem>>() {
            @Override
            public void onResponse(Call<ContentTRMain<ContentTRItem>> call, Response<ContentTRMain<ContentTRItem>> response) {
                // An HTTP error or an unknown article brings no data: handled as a failure.
                if (response.body() == null || response.body().getData() == null) {
                    onFailure(call, null);
                    return;
                }
                // Glide refuses to start a load for a destroyed activity. `isDestroyed` exists
                // only from API 17 on, so older devices are checked with `isFinishing` alone.
                if (ContentReaderPage.this != null && !ContentReaderPage.this.isFinishing()
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !ContentReaderPage.this.isDestroyed())) {
                    // `DiskCacheStrategy.SOURCE` caches the downloaded original rather than the
                    // resized result. `fitCenter` scales the image to fit inside the view.
                    Glide.with(ContentReaderPage.this).load(url + response.body().getData().getImage()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .fitCenter().listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide go on with its normal error handling; the
                            // image progress bar is only made visible here.
                            progressBarimage.setVisibility(View.VISIBLE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide set the drawable on the image view
                            // itself, with the cross-fade.
                            progressBarimage.setVisibility(View.GONE);
                            return false;
                        }
                    }).crossFade(1000).priority(Priority.IMMEDIATE).into(HighImage);
                    // Wraps the article body in a minimal HTML document. A body of `<p>Hi</p>`
                    // ends up between the `<body>` tags and is rendered by `Html.fromHtml` as
                    // styled text, not in a web view.
                    final String t = "<html>\n" +
                            "<head>\n" +
                            " <meta charset=\"utf-8\">\n\n</head>\n<body>" + response.body().getData().getText() + "</body></html>";
                    if (t != null) {
                        webView.setText(Html.fromHtml(t));
                        title_article.setText(response.body().getData().getTitle());
                        // A null subtitle hides the view entirely; an empty string keeps it
                        // visible but blank.
                        if (response.body().getData().getSubtitle() != null)
                            subtitle_article.setText(response.body().getData().getSubtitle());
                        else
                            subtitle_article.setVisibility(View.GONE);
                        String name = data[1];
                        // With the name `"Weekly"` and the author `"Editor"`, the byline reads
                        // `"Weekly | Editor"`. With a null or empty author it reads just
                        // `"Weekly"`. It passes through `Html.fromHtml`, so any markup in either
                        // part is interpreted.
                        if ((response.body().getData().getAuthor() != null) && !response.body().getData().getAuthor().isEmpty())
                            surName = " | " + response.body().getData().getAuthor();
                        else
                            surName = "";
                        name_article.setText(Html.fromHtml(name + surName));
                        if (t != null) {
                            webView.setText(Html.fromHtml(t));
                            // The article container becomes visible only here, so it stays hidden
                            // until data has been filled in.
                            article.setVisibility(View.VISIBLE);
                        }
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // When the activity is finishing or destroyed, no views are filled and any
                    // pending Glide load for the header image is cancelled.
                    Glide.clear(HighImage);
                }
            }

            @Override
            public void onFailure(Call<ContentTRMain<ContentTRItem>> call, Throwable t) {
                // The article stays hidden; only the spinner is removed and a short error toast is
                // shown.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(ContentReaderPage.this, R.string.e_network_weird, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        data = getIntent().getStringArrayExtra("id");
        title_article = findViewById(R.id.title_article);
        subtitle_article = findViewById(R.id.subtitle_article);
        name_article = findViewById(R.id.name_article);
        article = findViewById(R.id.main_content);
        progressBar = findViewById(R.id.progressBar);
        progressBarimage = findViewById(R.id.progress);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle("");
        getSupportActionBar().setTitle(null);
        TextView tv = toolbar.findViewById(R.id.toolbar_title);
        tv.setText("Статьи");
        HighImage = findViewById(R.id.highImage);
        webView = findViewById(R.id.webView);
        // The request is sent on every `onCreate`, including after a configuration change such as
        // rotation.
        load(data);


    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves like the back button.
            ContentReaderPage.this.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
