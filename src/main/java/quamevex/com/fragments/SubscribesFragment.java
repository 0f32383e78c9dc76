/*
 * Lists notification categories for the logged-in user and toggles a subscription when one is
 * tapped. onCreateView builds the views, reads the OneSignal player id and shows the loading
 * state. With a user token and a network it enables OneSignal subscription and calls getCats;
 * offline it shows an offline state, and with no token the empty state. A tap posts the category
 * id with the token and player id. A status of 1 adds the category to the local DBHandler and 2
 * removes it, while a non-cancelable dialog waits for the answer. onDestroy cancels whichever
 * calls are still stored so their callbacks do not touch a gone fragment.
 */
package quamevex.com.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import quamevex.com.models.RespModel;
import quamevex.com.models.SubscribeModel;
import quamevex.com.utils.MyUtils;

public class SubscribesFragment extends Fragment {

    private Context ctx;
    /**
     * Set to the stateful layout in initViews; it anchors snackbars and is checked before
     * callbacks touch the UI.
     */
    private View parentLayout;
    private ProgressDialog progressDialog;
    private StatefulLayout mStateful;
    private TextView txtInfo;
    private RecyclerView rvSubscribes;
    private List<SubscribeModel> subscribeList;
    private SubscribeAdapter subscribeAdapter;

    /**
     * Read once per view and sent with every subscribe post, so the server links the category to
     * this device.
     */
    private String mOneSignalPlayerId;

    private DBHandler db;

    /**
     * Kept so onDestroy can cancel them; each tap replaces the stored post call, so only the
     * latest post can be cancelled.
     */
    private Call<List<SubscribeModel>> callSubscribes = null;
    private Call<RespModel> callPostSubscribe = null;

    public static SubscribesFragment newInstance() {
        return new SubscribesFragment();
    }

    /**
     * Reset to 0 by initViews and by every successful server answer to a post.
     */
    int subscribe_cat_change=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_subscribes, container, false);

        ctx = view.getContext();
        // Local record of subscriptions, changed only after the server confirms a subscribe or an
        // unsubscribe.
        db = new DBHandler(ctx);

        initViews(view);

        mOneSignalPlayerId = OneSignal.getPermissionSubscriptionState()
                .getSubscriptionStatus().getUserId();

        mStateful.setAnimationEnabled(false);
        mStateful.showLoading();

        // Without a user token no request is made, and the empty state stays.
        if (MyUtils.getUserToken() != null) {
            if (MyUtils.isNetworkAvailable(ctx)) {
                OneSignal.setSubscription(true);
                getCats();
            } else {
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.stfOfflineMessage))
                        .image(R.drawable.stf_ic_offline));
            }
        } else {
            mStateful.showEmpty();
        }

        return view;
    }

    private void initViews(View view) {
        mStateful = view.findViewById(R.id.stateful);
        txtInfo = view.findViewById(R.id.txtSubscribeInfo);

        rvSubscribes = view.findViewById(R.id.rvSubscribes);
        rvSubscribes.setLayoutManager(new LinearLayoutManager(ctx));
        rvSubscribes.setNestedScrollingEnabled(false);

        parentLayout = mStateful;

        subscribeList = new ArrayList<>();
        // The adapter is given this list, and getCats adds into the same list and notifies, so no
        // new adapter is needed.
        subscribeAdapter = new SubscribeAdapter(ctx, subscribeList);
        rvSubscribes.setAdapter(subscribeAdapter);
        subscribe_cat_change=0;

        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage(getString(R.string.str_loading));

        // The flag is cleared above for each new adapter, so every view's adapter gets the
        // listener.
        if(subscribe_cat_change==0) {
            subscribe_cat_change=1;
            // Items are cast to SubscribeModel, the type getCats loads into the list.
            subscribeAdapter.setOnItemClickListener((v, item, position) -> {
                SubscribeModel cat = (SubscribeModel) item;
                postAddToSubscribes(cat.getCategoryId(), cat.getCategoryName());
            });
        }else{
            Toast.makeText(ctx, "Please wait", Toast.LENGTH_SHORT).show();
        }


        // When push is not subscribed the info text turns into a red prompt; otherwise the
        // layout's own text stays.
        if (!OneSignal.getPermissionSubscriptionState()
                .getSubscriptionStatus().getSubscribed()) {
            txtInfo.setText(getString(R.string.str_enable_push_notifications));
            txtInfo.setTextColor(Color.RED);
        }
    }

    private void getCats() {
        callSubscribes = App.API().getSubscribes(MyUtils.getUserToken());

        callSubscribes.enqueue(new Callback<List<SubscribeModel>>() {
            @Override
            public void onResponse(Call<List<SubscribeModel>> call, Response<List<SubscribeModel>> response) {
                // An unsuccessful response or a null body shows the same error as a failure.
                if (response.isSuccessful() && response.body() != null) {
                    // Appends to the list created by initViews for this view; getCats runs once
                    // per view from onCreateView.
                    subscribeList.addAll(response.body());
                    subscribeAdapter.notifyDataSetChanged();
                    mStateful.showContent();
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<List<SubscribeModel>> call, Throwable t) {
                // Not added once the user has left: the call was cancelled in onDestroy.
                if (parentLayout != null && isAdded()) {
                    mStateful.showCustom(new CustomStateOptions()
                            .message(getString(R.string.str_err_server_connection)).image(R.drawable.sad));
                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                }
            }
        });
    }

    /**
     * Toggles one category on the server, and the status tells whether it is now subscribed (1) or
     * unsubscribed (2); categoryName is used only in the toast.
     */
    private void postAddToSubscribes(String categoryId,
                                     String categoryName) {
        // The non-cancelable dialog blocks further taps until an answer or a failure dismisses it.
        progressDialog.show();
        progressDialog.setCancelable(false);
        callPostSubscribe = App.API().postAddToSubscribes(MyUtils.getUserToken(),
                categoryId, mOneSignalPlayerId);

        callPostSubscribe.enqueue(new Callback<RespModel>() {
            @Override
            public void onResponse(Call<RespModel> call, Response<RespModel> response) {
                if (response.isSuccessful() && response.body() != null) {
                    int status = response.body().getStatus();
                    // Cleared on any successful answer, whatever the status.
                    subscribe_cat_change=0;
                    if (status == 1) {
                        progressDialog.dismiss();
                        Toast.makeText(ctx, getString(R.string.str_subscribed, categoryName),
                                Toast.LENGTH_SHORT).show();
                        // The local table mirrors the server only after a confirmed change; on a
                        // failure it is left as it was.
                        db.addToSubscribes(new SubscribeModel(categoryId, categoryName));
                    }
                    if (status == 2) {
                        progressDialog.dismiss();
                        Toast.makeText(ctx, getString(R.string.str_unsubscribed, categoryName),
                                Toast.LENGTH_SHORT).show();
                        db.deleteFromSubscribes(categoryId);
                    }
                    // Any other status ends the wait as a failure does.
                    if (status != 1 && status != 2) onFailure(call, null);
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<RespModel> call, Throwable t) {
                if (parentLayout != null && isAdded()) {
                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                }
                // Dismissed on every failure path, including statuses other than 1 and 2, so the
                // blocking dialog never outlives the request.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Retrofit reports a cancelled call through onFailure, which is why both failure handlers
        // check isAdded first.
        if (callSubscribes != null) callSubscribes.cancel();
        if (callPostSubscribe != null) callPostSubscribe.cancel();

        super.onDestroy();
    }
}
