/*
 * Signs a user in with email and password in two steps. First FirebaseAuth signs in, then the
 * server's sign-in is called with that user's email, uid and the entered full name. Only a server
 * reply with status 1 and a user token marks the user as logged in, storing token, provider, name
 * and the isLogged flag. Any other outcome signs the user out of Firebase again. When the screen
 * was not opened from comments and one_time_login is not set, a successful sign-in opens
 * SubscribesActivity before this screen closes.
 */
package quamevex.com.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import quamevex.com.App;
import quamevex.com.R;
import quamevex.com.models.RespModel;
import quamevex.com.utils.MyUtils;
import quamevex.com.utils.SharedPreferencesHelper;

/**
 * Email sign-in: Firebase signs the user in, then the server's sign-in gives the user token.
 * Opened from comments it returns there; a first sign-in goes on to the subscriptions.
 */
public class AuthActivity extends AppCompatActivity {

    private EditText edtFullname, edtEmail, edtPassword;
    private Button btnSignIn;
    private ProgressBar progress;
    /**
     * This is set from the fromComments extra. When true, success just closes the screen so the
     * caller is shown again.
     */
    private boolean fromComments;

    /**
     * The call is kept in a field so onDestroy can cancel a request that is still running.
     */
    private Call<RespModel> callSignIn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        MyUtils.setUpToolbar(this, getString(R.string.str_sign_in));

        fromComments = getIntent().getBooleanExtra("fromComments", false);
        edtFullname = findViewById(R.id.edtFullname);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        progress = findViewById(R.id.progress);
        btnSignIn = findViewById(R.id.btnSignIn);
        btnSignIn.setOnClickListener(v -> signIn());
    }

    private void signIn() {
        // The name is read before the request because the callback stores this value, not whatever
        // the field holds later.
        String fullname = edtFullname.getText().toString().trim();
        FirebaseUser user = FirebaseAuth.getInstance().signInWithEmailAndPassword(
                edtEmail.getText().toString().trim(), edtPassword.getText().toString());
        // A null user is treated as a failed Firebase sign-in, and in that case the server is
        // never called.
        if (user == null) {
            MyUtils.showSnackbar(btnSignIn, getString(R.string.str_err_sign_in));
            return;
        }
        setBusy(true);
        callSignIn = App.API().postSignIn(user.getEmail(), user.getUid(), fullname, "email");
        callSignIn.enqueue(new Callback<RespModel>() {
            @Override
            public void onResponse(Call<RespModel> call, Response<RespModel> response) {
                RespModel body = response.body();
                // All four checks must pass: an HTTP success, a body, status 1 and a non-null
                // token. Anything less goes to failed().
                if (response.isSuccessful() && body != null && body.getStatus() == 1 && body.getUserToken() != null) {
                    SharedPreferencesHelper.setString("user_token", body.getUserToken());
                    SharedPreferencesHelper.setString("provider", "email");
                    SharedPreferencesHelper.setString("fullname", fullname);
                    SharedPreferencesHelper.setBoolean("isLogged", true);
                    // one_time_login is only read here, never set. While it stays false, each
                    // sign-in that did not come from comments leads to the subscriptions screen.
                    if (!fromComments && !SharedPreferencesHelper.getBoolean("one_time_login", false)) {
                        startActivity(new Intent(AuthActivity.this, SubscribesActivity.class));
                    }
                    finish();
                } else {
                    failed();
                }
            }

            @Override
            public void onFailure(Call<RespModel> call, Throwable t) {
                failed();
            }
        });
    }

    /** Without the server's token the user is not signed in. */
    private void failed() {
        // Signing out of Firebase keeps the two sign-ins in step, so a Firebase user never remains
        // without a server token.
        FirebaseAuth.getInstance().signOut();
        setBusy(false);
        MyUtils.showSnackbar(btnSignIn, getString(R.string.str_err_server_connection));
    }

    private void setBusy(boolean busy) {
        // The button is disabled while a request runs, so repeated taps cannot send a second
        // sign-in.
        btnSignIn.setEnabled(!busy);
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            this.finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (callSignIn != null) callSignIn.cancel();
        super.onDestroy();
    }
}
