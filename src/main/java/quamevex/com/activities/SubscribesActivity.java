/*
 * Shows the categories a signed-in user can subscribe to and toggles a subscription when a row is
 * tapped. onCreate sets up the dialog, local database and views, then fetches the category list
 * only when a user token exists and the network is up; otherwise it shows the empty or offline
 * state. The fetched categories go into the same list the adapter holds, and each tap posts the
 * category with the push-notification player id read once in onCreate. The server's status chooses
 * whether the category is added to or removed from the local database.
 */
package quamevex.com.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import quamevex.com.App;
import quamevex.com.DBHandler;
import quamevex.com.R;
import quamevex.com.adapters.SubscribeAdapter;
import quamevex.com.basic_screens.StaticAPIS;
import quamevex.com.models.RespModel;
import quamevex.com.models.SubscribeModel;
import quamevex.com.utils.MyUtils;
import quamevex.com.utils.SharedPreferencesHelper;

public class SubscribesActivity extends AppCompatActivity {

    private StatefulLayout mStateful;
    private TextView txtInfo;
    private RecyclerView rvSubscribes;
    TextView txtContinue;

    private SubscribeAdapter subscribeAdapter;
    private List<SubscribeModel> subscribeList;
    private View parentLayout;
    private ProgressDialog progressDialog;
    private Context ctx;
    private DBHandler db;

    private String mOneSignalPlayerId;

    /**
     * Kept so onDestroy can cancel the request; stays null until getCats runs.
     */
    private Call<List<SubscribeModel>> callSubscribes = null;
    private Call<RespModel> callPostSubscribe = null;

    /**
     * Set to 1 when initViews attaches the row click listener, and reset to 0 when a subscribe
     * response arrives with a body.
     */
    int subscribe_cat_change = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribes);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.str_loading));

        ctx = getApplicationContext();
        db = new DBHandler(ctx);

        // Must come after ctx is assigned, because initViews passes ctx to the layout manager and
        // the adapter.
        initViews();

        // Read once here and reused by every postAddToSubscribes call on this screen.
        mOneSignalPlayerId = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();

        mStateful.setAnimationEnabled(false);
        // The loading state stays until getCats reaches showContent or the error state; a
        // successful response with a null body leaves it showing.
        mStateful.showLoading();

        // Without a token no request is made and the empty state is shown; with a token but no
        // network, the offline message and icon are shown instead.
        if (MyUtils.getUserToken() != null) {

            if (MyUtils.isNetworkAvailable(ctx)) {
                getCats();
            } else {
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.stfOfflineMessage))
                        .image(R.drawable.stf_ic_offline));
            }
        } else {
            mStateful.showEmpty();
        }

        StaticAPIS.setLanguage(getApplicationContext());
    }

    private void initViews() {

        txtContinue=findViewById(R.id.txt_continue);
        mStateful = findViewById(R.id.stateful);
        txtInfo = findViewById(R.id.txtSubscribeInfo);
        rvSubscribes = findViewById(R.id.rvSubscribes);
        rvSubscribes.setLayoutManager(new LinearLayoutManager(ctx));
        rvSubscribes.setNestedScrollingEnabled(false);

        // The stateful layout doubles as the snackbar anchor, so the null checks in the callbacks
        // pass once initViews has run.
        parentLayout = mStateful;

        // The adapter keeps this list object, so getCats fills it in place and then notifies,
        // without building a new adapter.
        subscribeList = new ArrayList<>();
        subscribeAdapter = new SubscribeAdapter(ctx, subscribeList);
        rvSubscribes.setAdapter(subscribeAdapter);

        if (subscribe_cat_change==0){
            subscribe_cat_change=1;
            subscribeAdapter.setOnItemClickListener((view, obj, pos) -> {
                SubscribeModel model = (SubscribeModel) obj;
                postAddToSubscribes(model.getCategoryId(), model.getCategoryName());

            });
        }else {
            Toast.makeText(ctx, "Please wait", Toast.LENGTH_SHORT).show();
        }


        // When the device is not subscribed to push, the info text becomes a red prompt to enable
        // notifications.
        if (!OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getSubscribed()) {
            txtInfo.setText(getString(R.string.str_enable_push_notifications));
            txtInfo.setTextColor(Color.RED);
        }

        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the one-time-login flag before opening the main screen, and finish
                // removes this screen from the back stack.
                SharedPreferencesHelper.launcherSaveBooleanValue("one_time_login",true);
                startActivity(new Intent(SubscribesActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    private void getCats() {
        callSubscribes = App.API().getSubscribes(
                MyUtils.getUserToken()
        );

        callSubscribes.enqueue(new Callback<List<SubscribeModel>>() {
            @Override
            public void onResponse(Call<List<SubscribeModel>> call, Response<List<SubscribeModel>> response) {

                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        // Appends to what is already in the list rather than replacing it.
                        subscribeList.addAll(response.body());
                        subscribeAdapter.notifyDataSetChanged();
                        mStateful.showContent();

                    }
                } else {
                    // An unsuccessful HTTP status goes through the same path as a network failure,
                    // passing a null throwable.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<SubscribeModel>> call, Throwable t) {

                if (parentLayout != null) {

                    mStateful.showCustom(new CustomStateOptions()
                            .message(getString(R.string.str_err_server_connection))
                            .image(R.drawable.sad));

                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                }
            }
        });
    }

    private void postAddToSubscribes(String catId, String catName) {

        progressDialog.show();
        // Made non-cancelable so the user cannot dismiss it while the request is pending; each
        // callback dismisses it.
        progressDialog.setCancelable(false);

        callPostSubscribe = App.API().postAddToSubscribes(
                MyUtils.getUserToken(),
                catId,
                mOneSignalPlayerId
        );

        callPostSubscribe.enqueue(new Callback<RespModel>() {
            @Override
            public void onResponse(Call<RespModel> call, Response<RespModel> response) {

                progressDialog.dismiss();

                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        // Status 1 means subscribed and adds the category to the local database;
                        // status 2 means unsubscribed and deletes it by id; any other value only
                        // dismisses the dialog and resets the flag.
                        int status = response.body().getStatus();

                        subscribe_cat_change=0;

                        if (status == 1) {
                            progressDialog.dismiss();
                            Toast.makeText(ctx, getString(R.string.str_subscribed, catName), Toast.LENGTH_SHORT).show();
                            db.addToSubscribes(new SubscribeModel(catId, catName));
                        }

                        if (status == 2) {
                            progressDialog.dismiss();
                            Toast.makeText(ctx, getString(R.string.str_unsubscribed, catName), Toast.LENGTH_SHORT).show();
                            db.deleteFromSubscribes(catId);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<RespModel> call, Throwable t) {

                progressDialog.dismiss();

                if (parentLayout != null) {
                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Each request field is null until its method has run at least once, hence the checks.
        if (callSubscribes != null) {
            callSubscribes.cancel();
        }
        if (callPostSubscribe != null) {
            callPostSubscribe.cancel();
        }
        super.onDestroy();
    }

}
