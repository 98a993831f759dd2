package mobile.ru.pressanewrelease;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.vk.sdk.VKSdk;

import org.solovyev.android.checkout.Billing;
import org.solovyev.android.checkout.Purchase;
import org.solovyev.android.checkout.PurchaseVerifier;
import org.solovyev.android.checkout.RequestListener;

import java.util.ArrayList;
import java.util.List;

import mobile.ru.pressanewrelease.auth.AuthPrefs;
import mobile.ru.pressanewrelease.network.PressHttpService;
import mobile.ru.pressanewrelease.network.token.Data;
import mobile.ru.pressanewrelease.network.token.Example;
import mobile.ru.pressanewrelease.pdf.presenter.PdfPresenter;
import mobile.ru.pressanewrelease.settings.SettingsPrefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Initialises, before any screen, what the code reads statically: the settings and auth
 * preferences, the PDF presenter, the Checkout billing and the guest check token.
 */
public class PressaApplication extends Application {

    //region:variables
    private static final String TAG = "PressaApplication";
    private static PressaApplication instance;
    private Billing billing;
    //endregion

    //region:public
    /**
     * Set in onCreate, which runs before any activity, so it is there for every screen.
     */
    public static PressaApplication getInstance() {
        return instance;
    }

    public static PressaApplication get(Context context) {
        return (PressaApplication) context.getApplicationContext();
    }

    public Billing getBilling() {
        return billing;
    }
    //endregion

    //region:override methods
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        SettingsPrefs.initialise(this);
        AuthPrefs.initialise(this);
        PdfPresenter.init(this);

        // No Google Play licence key is part of this tree, and Google Play's billing service is
        // absent as well: billing answers unsupported and the user stays unpaid.
        billing = new Billing(this, new Billing.DefaultConfiguration() {
            @Override
            public String getPublicKey() {
                // Not a key. Checkout refuses an empty one (Check.isNotEmpty in the Billing
                // constructor), and the verifier below never reads it.
                return "none";
            }

            @Override
            public PurchaseVerifier getPurchaseVerifier() {
                // Without a key no purchase signature can be checked, so none counts as verified.
                return new PurchaseVerifier() {
                    @Override
                    public void verify(List<Purchase> purchases, RequestListener<List<Purchase>> listener) {
                        listener.onSuccess(new ArrayList<Purchase>());
                    }
                };
            }
        });

        // VKSdk.initialize throws for app id 0 and must be called from Application.onCreate, so it
        // runs here and only once a real id is put into com_vk_sdk_AppId.
        if (getResources().getInteger(R.integer.com_vk_sdk_AppId) != 0) {
            VKSdk.initialize(this);
        }

        // Posted rather than run here: PressHttpService fixes the server address (a system
        // property) on its first use, and a host that starts the server after the application was
        // created (the Robolectric tests, the start example) sets it only then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCheckToken();
            }
        });
    }
    //endregion

    //region:private
    /**
     * Fetches the guest check token that requests use while nobody is logged in. A failure is only
     * logged; the token stored by an earlier start stays in place.
     */
    private void loadCheckToken() {
        PressHttpService.getApi().getCheckToken().enqueue(new Callback<Example<Data>>() {
            @Override
            public void onResponse(Call<Example<Data>> call, Response<Example<Data>> response) {
                if (response.body() != null && response.body().getData() != null
                        && response.body().getData().getToken() != null) {
                    AuthPrefs.setCheckToken(response.body().getData().getToken());
                } else {
                    Log.w(TAG, "Check token: empty answer, HTTP " + response.code());
                }
            }

            @Override
            public void onFailure(Call<Example<Data>> call, Throwable t) {
                Log.w(TAG, "Check token: " + t.getMessage());
            }
        });
    }
    //endregion
}
