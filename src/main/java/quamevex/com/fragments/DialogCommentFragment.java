/*
 * Shows a dialog with a text box and a send button, and posts the trimmed text as a comment on the
 * article whose id newInstance stored in the arguments. The click sends App.API().postComment with
 * the token from MyUtils through Retrofit's enqueue, so the answer comes back later on a callback.
 * A status of 1 shows a confirmation and closes the dialog. Any other outcome takes the same path
 * as a network failure.
 */
package quamevex.com.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import quamevex.com.App;
import quamevex.com.R;
import quamevex.com.models.RespModel;
import quamevex.com.utils.MyUtils;

/**
 * Writes a comment on one article as the signed-in user.
 */
public class DialogCommentFragment extends DialogFragment {

    private static final String EXTRA_NEWS_ID = "newsId";

    /**
     * The id goes into the arguments bundle so it is still there when the fragment is recreated.
     * onCreateView's click handler reads it back from there.
     */
    public static DialogCommentFragment newInstance(String newsId) {
        DialogCommentFragment f = new DialogCommentFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_NEWS_ID, newsId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_comment, container, false);
        EditText edtComment = view.findViewById(R.id.edtComment);
        Button btnSend = view.findViewById(R.id.btnSend);

        btnSend.setOnClickListener(v -> {
            String text = edtComment.getText().toString().trim();
            // Blank or whitespace-only text sends nothing and leaves the button enabled.
            if (text.isEmpty()) return;
            // The button stays disabled while the request is out, so repeated taps can't post
            // twice. Only the failure path turns it back on.
            btnSend.setEnabled(false);
            App.API().postComment(MyUtils.getUserToken(), getArguments().getString(EXTRA_NEWS_ID), text)
                    .enqueue(new Callback<RespModel>() {
                        @Override
                        public void onResponse(Call<RespModel> call, Response<RespModel> response) {
                            // Success needs an HTTP 2xx code, a parsed body and status 1. An error
                            // code, an empty body or any other status all go to onFailure.
                            if (response.isSuccessful() && response.body() != null && response.body().getStatus() == 1) {
                                Toast.makeText(v.getContext(), R.string.str_comment_posted, Toast.LENGTH_SHORT).show();
                                // The answer may arrive after the activity has saved its state,
                                // where a plain dismiss would throw. dismissAllowingStateLoss
                                // avoids that.
                                dismissAllowingStateLoss();
                            } else {
                                // Passes a null Throwable, which onFailure never reads, so a
                                // server refusal and a network error show the same message.
                                onFailure(call, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<RespModel> call, Throwable t) {
                            btnSend.setEnabled(true);
                            Toast.makeText(v.getContext(), R.string.str_err_server_connection, Toast.LENGTH_SHORT).show();
                        }
                    });
        });
        return view;
    }
}
