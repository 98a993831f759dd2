package mobile.ru.pressanewrelease.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Executor;

import mobile.ru.pressanewrelease.ConnectionUtils;
import mobile.ru.pressanewrelease.PressaApplication;
import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.network.model.reader.ReaderData;
import mobile.ru.pressanewrelease.network.model.reader.ReaderResponse;
import mobile.ru.pressanewrelease.network.utils.ApiRespMapper;
import mobile.ru.pressanewrelease.network.utils.PressaApiException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Static entry point to the backend: the Retrofit {@link RestApi}, the logged-in token and the
 * reader data request.
 * <p>
 * The base URL comes from the system property {@value #API_URL_PROPERTY} (default
 * {@value #DEFAULT_API_URL}), read once when the API is first built. Without a network connection
 * every request fails with {@link NoConnectivityException}. Call callbacks arrive on the main
 * thread.
 */
public class PressHttpService {

    //region:fields
    public static final String API_URL_PROPERTY = "pressa.api.url";
    public static final String DEFAULT_API_URL = "http://localhost:8080/";

    /**
     * The full-access token, null when logged out. It is assigned by every {@link #getFull()}, so it
     * holds what the last getFull returned.
     */
    public static String USER_FULL_ACCESS_TOKEN;

    private static RestApi api;
    //endregion

    //region:public

    /**
     * Lazily builds the one Retrofit API: Gson converter, RxJava2 call adapter, main-thread
     * callbacks and the connectivity check.
     */
    public static synchronized RestApi getApi() {
        if (api == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Chain chain) throws IOException {
                            // The IOException subclass reaches Callback.onFailure and Rx onError as
                            // is, where callers test it with instanceof.
                            if (!ConnectionUtils.checkAvailableConnection(PressaApplication.getInstance())) {
                                throw new NoConnectivityException();
                            }
                            return chain.proceed(chain.request());
                        }
                    })
                    .build();

            // Retrofit posts to the main looper by itself only on a Dalvik VM; an explicit executor
            // gives the same main-thread callbacks everywhere.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            Executor mainThread = new Executor() {
                @Override
                public void execute(Runnable command) {
                    mainHandler.post(command);
                }
            };

            api = new Retrofit.Builder()
                    .baseUrl(System.getProperty(API_URL_PROPERTY, DEFAULT_API_URL))
                    .client(client)
                    .callbackExecutor(mainThread)
                    // The app's one Gson: it leaves out DataPages.pdfDocument, which never comes
                    // from the server and which Gson could not reflect on.
                    .addConverterFactory(GsonConverterFactory.create(GsonConverter.getInstance().get()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(RestApi.class);
        }
        return api;
    }

    /**
     * @return the logged-in (full-access) token, or null when nobody is logged in.
     */
    public static String getFull() {
        USER_FULL_ACCESS_TOKEN = AuthPrefs.getToken();
        return USER_FULL_ACCESS_TOKEN;
    }

    /**
     * Fetches the reader data of an issue with the full token, or the guest check token when
     * logged out. The listener is called on the main thread: onFetch with data that has info and
     * pages, onFail for a network failure, a non-zero status or an incomplete answer.
     */
    public static void getReaderData(int issueId, final OnReaderDataFetchListener listener) {
        String token = getFull();
        if (token == null) {
            token = AuthPrefs.getCheckToken();
        }
        getApi().getReader(token, issueId).enqueue(new Callback<ReaderResponse>() {
            @Override
            public void onResponse(Call<ReaderResponse> call, Response<ReaderResponse> response) {
                ReaderResponse body = response.body();
                if (body == null) {
                    listener.onFail(new PressaApiException(response.code(), response.message()));
                    return;
                }
                ReaderData data;
                try {
                    // Throws PressaApiException for a non-zero status.
                    data = new ApiRespMapper<ReaderData>().apply(body);
                } catch (Exception e) {
                    listener.onFail(e);
                    return;
                }
                if (data == null || data.info == null || data.pages == null) {
                    listener.onFail(new PressaApiException(body.getStatus() == null ? 0 : body.getStatus(),
                            "Empty reader data"));
                    return;
                }
                listener.onFetch(data);
            }

            @Override
            public void onFailure(Call<ReaderResponse> call, Throwable t) {
                listener.onFail(t);
            }
        });
    }

    //endregion

    /**
     * Receives the result of {@link #getReaderData(int, OnReaderDataFetchListener)} on the main
     * thread.
     */
    public interface OnReaderDataFetchListener {

        void onFetch(ReaderData d);

        void onFail(Throwable t);
    }
}
