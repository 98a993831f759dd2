/*
 * Fetches one article through PressHttpService with a session token and fills a collapsing-toolbar
 * screen with its image, HTML body, title, subtitle, edition name, author and date. onCreate picks
 * the token, reads the intent extras, schedules the delayed check30 call, binds the views and then
 * calls load. The callback of load either fills the views or passes the failure to offline, and
 * the retry button in offline calls load again with the stored id. Views must be bound before any
 * response is handled, and onDestroy cancels the timer so that a closed screen sends no check30.
 */
package mobile.ru.pressanewrelease.fr.lenta.articlereader;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Timer;
import java.util.TimerTask;

import mobile.ru.pressanewrelease.R;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.fr.library.detailedition.PageOfThisEdition;
import mobile.ru.pressanewrelease.network.NoConnectivityException;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.network.check30.Check30;
import mobile.ru.pressanewrelease.network.check30.Check30Data;
import mobile.ru.pressanewrelease.pdf.downloads.DownloadsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one article identified by the "id" intent extra, with the "title" extra as the edition
 * name. It also sends a one-off check30 request 30 seconds after creation, unless closed before.
 */
public class ArticleReaderPage extends AppCompatActivity {

    /**
     * Edition name from the "title" extra, shown before the author and before the create date.
     */
    String title;
    /**
     * A plain TextView that holds the article HTML after Html.fromHtml has turned it into styled
     * text.
     */
    TextView webView;
    TextView title_article;
    TextView subtitle_article;
    TextView name_article;
    TextView fromArticleToIssue_text;
    RelativeLayout fromArticleToIssue;
    ProgressBar progressBar;
    ProgressBar progressBarimage;
    CoordinatorLayout article;
    ImageView HighImage;
    /**
     * Chosen once in onCreate and sent with both the getArticle request and the check30 request.
     */
    String token;
    /**
     * The image file name from the response is appended to this prefix to build the image address.
     */
    String url = "http://cdn.example/media/";
    /**
     * Article id from the intent, reused by the timer task and by the retry button in offline.
     */
    String id;
    private ProgressDialog progress;
    private Timer t;

    /**
     * Issue id from the last successful response, kept in a field so the click listener reads it
     * at tap time.
     */
    int IdIssue;

    /**
     * Sends the type "article" with the id and token. Both callbacks are empty, so neither the
     * answer nor a failure changes the screen.
     */
    public void check30(String id) {
        Call<Check30<Check30Data>> call = PressHttpService.getApi().check30("article", id, token);
        call.enqueue(new Callback<Check30<Check30Data>>() {
            @Override
            public void onResponse(Call<Check30<Check30Data>> call, Response<Check30<Check30Data>> response) {

            }

            @Override
            public void onFailure(Call<Check30<Check30Data>> call, Throwable t) {
            }
        });
    }

    /**
     * Queues getArticle asynchronously. Retrofit on Android delivers these callbacks on the main
     * thread, so they can touch views directly.
     */
    public void load(String id) {
        Call<ArticleReader<DataArticleReader>> call = PressHttpService.getApi().getArticle(id, token);
        call.enqueue(new Callback<ArticleReader<DataArticleReader>>() {
            @Override
            public void onResponse(Call<ArticleReader<DataArticleReader>> call, Response<ArticleReader<DataArticleReader>> response) {


                // Only a non-null body that has data and status 0 fills the page. Any other
                // response offers the server-error dialog.
                if (response.body() != null && response.body().getData() != null && response.body().getStatus() == 0) {

                    // Stored before the lifecycle check, so the issue id is kept even when the
                    // screen is already closing.
                    IdIssue = response.body().getData().getIdIssue();

                    // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
                    // isFinishing alone. A closing activity skips every view update, and Glide is
                    // never started for it.
                    if (ArticleReaderPage.this != null && !isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
                        // With an image name such as "a.jpg" the address becomes url + "a.jpg".
                        // SOURCE caches the downloaded original on disk, fitCenter scales the
                        // image to fit inside the view, and crossFade(1000) fades it in over one
                        // second.
                        Glide.with(ArticleReaderPage.this).load(url + response.body().getData().getHighImage())
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .fitCenter()
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    // Both callbacks return false, so Glide still puts the
                                    // drawable or error image into the view itself; they only
                                    // switch the image spinner.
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
                                .crossFade(1000)
                                .priority(Priority.IMMEDIATE)
                                .into(HighImage);


                        // Wraps the article text in a minimal html/body document with a utf-8 meta
                        // tag. Html.fromHtml then turns the supported tags into spans for the
                        // TextView.
                        String html = "<html>\n" +
                                "<head>\n" +
                                " <meta charset=\"utf-8\">\n\n" +
                                "</head>\n" +
                                "<body>" +
                                response.body().getData().getText() +
                                "</body>" +
                                "</html>";

                        webView.setText(Html.fromHtml(html));

                        title_article.setText(response.body().getData().getTitle());
                        subtitle_article.setText(response.body().getData().getSubtitle());
                        String name = title;
                        // Keeps the first ten characters of the create date. A shorter string
                        // throws StringIndexOutOfBoundsException inside this callback.
                        String date = response.body().getData().getCreateDate().substring(0, 10);
                        String autor = " | " + response.body().getData().getAuthor();
                        // Passed through Html.fromHtml so that markup in the title or author is
                        // rendered; for example, title "X" and author "Y" show "X | Y".
                        name_article.setText(Html.fromHtml(name + autor));
                        // For title "X" this reads "X - " followed by the ten date characters.
                        fromArticleToIssue_text.setText(name + " - " + date);
                        fromArticleToIssue.setOnClickListener(new View.OnClickListener() {
                            @Override

                            public void onClick(View v) {

                                // An IdIssue of 42 is sent as the string "42" under the extra
                                // "id_this_edition".
                                String issueId = String.valueOf(IdIssue);

                                Intent intent = new Intent (ArticleReaderPage.this, PageOfThisEdition.class);
                                intent.putExtra("id_this_edition",  issueId);
                                startActivity(intent);

                            }

                        });

                        // Only this success path shows the content and hides the main spinner; on
                        // any failure the spinner stays up behind the dialog.
                        article.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.INVISIBLE);

                    } else {
                        // The activity is closing, so any pending image request on HighImage is
                        // dropped.
                        Glide.clear(HighImage);
                    }

                } else {
                    // Reached for an HTTP error with a null body, for missing data, and for any
                    // status other than 0.
                    offline(true);
                }

            }

            @Override
            public void onFailure(Call<ArticleReader<DataArticleReader>> call, Throwable t) {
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
     * Offers the downloads screen or a retry of load with the same article id. serverErr true
     * gives "Ошибка сервера", false "Нет интернета".
     */
    public void offline(boolean serverErr){
        // An answer that arrives after the article was closed has no screen to show the dialog on.
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }
        // The dialog is built on this activity, which is why the early return above is needed once
        // the activity is gone.
        AlertDialog.Builder adb = new AlertDialog.Builder(ArticleReaderPage.this);
        adb.setTitle(null)
                .setMessage((serverErr ? "Ошибка сервера" : "Нет интернета") + ", хотите воспользоваться оффлайн режимом? ")
                .setPositiveButton("Ок", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int id) {
                        Intent intent = new Intent(ArticleReaderPage.this, DownloadsActivity.class);
                        startActivity(intent);
                    }
                });
        adb.setNegativeButton("Попробовать снова", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int id) {
                // Uses the id field, not a method parameter. Each retry sends a new request, and
                // another failure opens another dialog.
                load(ArticleReaderPage.this.id);
            }
        });
        final AlertDialog alert = adb.create();
        // show comes before getButton because the buttons exist only once the dialog is created;
        // before that getButton returns null.
        alert.show();
        // With cancelable false, neither Back nor a tap outside dismisses the dialog, so the user
        // has to pick one of the two buttons.
        alert.setCancelable(false);
        // Both buttons are tinted with colorAccent after showing; the negative one carries the
        // retry text.
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                getResources().getColor(R.color.colorAccent)
        );
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                getResources().getColor(R.color.colorAccent)
        );
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // A full token from PressHttpService takes priority; otherwise the check token saved in
        // AuthPrefs is used. It must be set before load and the timer run.
        if (PressHttpService.getFull() != null) {
            token = PressHttpService.getFull();
        } else {
            token = AuthPrefs.getCheckToken();
        }


        // Both extras can be null if the starter omitted them; the id is passed unchanged to both
        // requests.
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");

        t = new Timer();

        // A Handler made here is bound to the main looper. The TimerTask runs on the Timer's own
        // thread, so it posts check30 back to the main thread.
        final Handler uiHandler = new Handler();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                uiHandler.post(new Runnable(){
                    @Override
                    public void run() {
                        check30(id);
                    }
                });
            }
        };

        // Fires once, after 30000 ms (30 seconds), and never repeats.
        t.schedule(task, 30000);


        // The views are bound before load is called at the end, so a response always finds them
        // set.
        title_article = findViewById(R.id.title_article);
        subtitle_article = findViewById(R.id.subtitle_article);
        name_article = findViewById(R.id.name_article);
        fromArticleToIssue = findViewById(R.id.fromArticleToIssue);
        fromArticleToIssue_text = findViewById(R.id.fromArticleToIssue_text);
        article = findViewById(R.id.main_content);
        progressBar = findViewById(R.id.progressBar);
        progressBarimage = findViewById(R.id.progress);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled as Back in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        // Both the collapsing title and the action bar title are blanked, so only the custom
        // toolbar_title text "Статьи" shows.
        collapsingToolbar.setTitle("");

        getSupportActionBar().setTitle(null);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        mTitle.setText("Статьи");

        HighImage = findViewById(R.id.highImage);

        webView = findViewById(R.id.webView);

        load(id);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling discards the check30 task if it has not run yet and ends the Timer's thread.
        t.cancel();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item behaves like Back; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
