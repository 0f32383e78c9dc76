/*
 * Shows the signed-in Firebase user's name, email, sign-in provider and photo, with a link to the
 * comments screen and a log-out button. onCreateView reads the stored provider and isLogged flag
 * and fills the views from the current FirebaseAuth user; onViewCreated, which runs after it,
 * shows the log-out button when that flag is set and wires the click handlers. Logging out signs
 * out of Firebase, clears the stored flag and restarts MainActivity on a cleared stack.
 */
package quamevex.com.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;

import quamevex.com.R;
import quamevex.com.activities.FragmentsActivity;
import quamevex.com.activities.MainActivity;
import quamevex.com.utils.SharedPreferencesHelper;

public class ProfileFragment extends Fragment {

    private Context context;
    private FirebaseAuth mAuth;
    private CardView cardComments;

    private TextView txtUserFullname, txtUserEmail, txtSignedBy;
    private ImageView imgUserPhoto;
    private String provider;
    private boolean isLogged = false;
    private AppCompatButton btnLogOut;

    public ProfileFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initialize language
        SharedPreferencesHelper.setLocale(getContext(), SharedPreferencesHelper.getSharedPreferences(getContext(), "langCode"));
        // inflate layout
        View root = inflater.inflate(R.layout.fragment_profile, container, false);
        // context
        context = root.getContext();
        // initialize views
        initViews(root);
        // login state
        provider = SharedPreferencesHelper.getString("provider", "");
        mAuth = FirebaseAuth.getInstance();
        isLogged = SharedPreferencesHelper.getBoolean("isLogged", false);
        // With no current user the text and image views keep their layout contents.
        if (mAuth.getCurrentUser() != null) {
            // For an email sign-in the name comes from the stored fullname; for any other provider
            // it comes from the Firebase display name.
            txtUserFullname.setText(provider.contains("email") ? SharedPreferencesHelper.getString("fullname", "") : mAuth.getCurrentUser().getDisplayName());
            txtUserEmail.setText(mAuth.getCurrentUser().getEmail());
            txtSignedBy.setText("signed by: " + provider);
            // Email sign-ins get a fixed avatar image and other providers the user's photo URL;
            // the cast to Object gives both branches one type for Glide's load.
            Glide.with(this).load(provider.contains("email") ? "http://app.example/public/uploads/images/avatar.png" : (Object) mAuth.getCurrentUser().getPhotoUrl()).into(imgUserPhoto);
        }
        return root;
    }
    private void initViews(View v) {
        btnLogOut = v.findViewById(R.id.btnLogOut);
        txtUserEmail = v.findViewById(R.id.txtUserEmail);
        txtUserFullname = v.findViewById(R.id.txtUserFullname);
        imgUserPhoto = v.findViewById(R.id.imgUserPhoto);
        cardComments = v.findViewById(R.id.cardComments);
        txtSignedBy = v.findViewById(R.id.txtSignedBy);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button keeps its layout visibility unless the stored flag says the user is logged
        // in.
        if (isLogged) {
            btnLogOut.setVisibility(View.VISIBLE);
        }
        cardComments.setOnClickListener(v -> startActivity(new Intent(getActivity(), FragmentsActivity.class).putExtra("fragment", "comments")));
        btnLogOut.setOnClickListener(v -> {
            FirebaseAuth.getInstance().signOut();
            // The stored flag is cleared along with the Firebase sign-out, so a new
            // ProfileFragment does not make the button visible.
            SharedPreferencesHelper.setBoolean("isLogged", false);
            // clear up the activity stack
            startActivity(
                    new Intent(getActivity(), MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            );
            // getActivity returns null once the fragment is detached, hence the check before
            // finishing the host.
            if(getActivity() != null) getActivity().finish();
        });
    }
}
