/*
 * Shows the signed-in user's reference code and lets them copy it or share it from the options
 * menu. onCreateView binds the views and hides both the code area and the empty-state panel. It
 * then either fetches the profile (online and logged in), shows a not-logged-in panel with a login
 * button (online but logged out), or only shows a no-connection message. loadUserProfile sends the
 * request, and its callback stores the reply in userProfile, which the share action and the copy
 * handler read later.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.adivasi_video.status.R;
import com.example.status.activity.Login;
import com.example.status.activity.MainActivity;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import model.UserProfile;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rest.ApiClient;
import rest.ApiInterface;

import util.ApiRequest;
import util.AppUtil;

public class ReferenceCodeFragment extends Fragment {

    private AppUtil preferences;
    /**
     * Last response body from loadUserProfile; null until the callback runs, so sharing before
     * then falls to the error message.
     */
    private UserProfile userProfile;

    private ConstraintLayout noLoginLayout;
    private MaterialTextView messageText;
    private ImageView statusImage;
    private MaterialButton loginButton;

    private ConstraintLayout referenceCodeLayout;
    private ConstraintLayout copyReferenceLayout;
    private MaterialTextView referenceCodeText;

    private ProgressBar progressBar;

    /**
     * With show false the panel is hidden and notLoggedIn is ignored; with show true, notLoggedIn
     * picks the login variant (button visible) or the no-data variant (button gone).
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void showEmptyState(boolean show, boolean notLoggedIn) {
        if (show) {
            if (notLoggedIn) {
                loginButton.setVisibility(View.VISIBLE);
                messageText.setText(getResources().getString(R.string.you_have_not_login));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.no_login));
            } else {
                loginButton.setVisibility(View.GONE);
                messageText.setText(getResources().getString(R.string.no_data_found));
                statusImage.setImageDrawable(getResources().getDrawable(R.drawable.no_data));
            }
            noLoginLayout.setVisibility(View.VISIBLE);
        } else {
            noLoginLayout.setVisibility(View.GONE);
        }
    }

    /**
     * finishAffinity closes this activity and those below it in the task, so pressing back from
     * Login does not return to this screen.
     */
    private void openLogin(View view) {
        startActivity(new Intent(getActivity(), Login.class));
        getActivity().finishAffinity();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            // Sharing before a reference code arrives shows the generic message.
            if (userProfile != null && userProfile.getReferenceCode() != null) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text is the localized label, ":-", the code, a blank line, then the
                // store page link built from the package name, e.g. "label:-ABC123".
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.your_reference_code) + ":-" + userProfile.getReferenceCode() + "\n\nhttps://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName());
                startActivity(Intent.createChooser(share, getResources().getString(R.string.share_to)));
            } else {
                preferences.showMessage(getResources().getString(R.string.wrong));
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When the fragment is detached nothing happens, not even the progress bar. The body is the
     * ApiRequest serialized to a JSON tree, plus user_id and method_name "user_profile", passed
     * through ApiRequest.toPayload.
     */
    public void loadUserProfile(String userId) {

        if (getActivity() != null) {

            progressBar.setVisibility(View.VISIBLE);

            ApiRequest apiRequest = new ApiRequest(getActivity());
            Gson gson = new Gson();
            JsonObject jsonObject = (JsonObject) gson.toJsonTree(apiRequest);

            jsonObject.addProperty("user_id", userId);
            jsonObject.addProperty("method_name", "user_profile");

            final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

            Call<UserProfile> call = apiInterface.getUserProfile(ApiRequest.toPayload(jsonObject.toString()));
            call.enqueue(new Callback<UserProfile>() {
                @Override
                public void onFailure(Call<UserProfile> call, Throwable t) {
                    Log.e("fail", t.toString());
                    if (getActivity() != null) {
                        showEmptyState(true, false);
                        progressBar.setVisibility(View.GONE);
                        preferences.showMessage(getResources().getString(R.string.failed_try_again));
                    }
                }

                @Override
                public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {

                    // Guards getResources and the views, which need an attached fragment once the
                    // reply arrives.
                    if (getActivity() != null) {
                        try {
                            userProfile = response.body();
                            // Status "1" with success "1" shows the code and enables copying;
                            // other success values show the empty state with getMsg; status "2"
                            // only calls showStatusMessage; any other status shows the empty state
                            // with getMessage. A null body throws here and the catch shows the
                            // generic failure message.
                            if (userProfile.getStatus().equals("1")) {

                                if (userProfile.getSuccess().equals("1")) {
                                    referenceCodeText.setText(userProfile.getReferenceCode());
                                    referenceCodeLayout.setVisibility(View.VISIBLE);
                                    // The copy handler is attached only here, once userProfile
                                    // holds a code.
                                    copyReferenceLayout.setOnClickListener(view -> copyReferenceCode(view));
                                } else {
                                    showEmptyState(true, false);
                                    preferences.showMessage(userProfile.getMsg());
                                }
                            } else if (userProfile.getStatus().equals("2")) {
                                preferences.showStatusMessage(userProfile.getMessage());
                            } else {
                                showEmptyState(true, false);
                                preferences.showMessage(userProfile.getMessage());
                            }

                        } catch (Exception e) {
                            Log.d("exception_error", e.toString());
                            preferences.showMessage(getResources().getString(R.string.failed_try_again));
                        }
                    }

                    // Runs on every response path, including after an exception.
                    progressBar.setVisibility(View.GONE);
                }

                // Reads the outer userProfile field at click time, so it copies whatever reply was
                // stored last.
                private void copyReferenceCode(View view) {
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("label", userProfile.getReferenceCode());
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(getActivity(), getResources().getString(R.string.copy_text), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.share_menu, menu);
        // The share item is shown only to logged-in users; preferences is set in onCreateView
        // before setHasOptionsMenu(true) requests this menu.
        menu.findItem(R.id.action_share).setVisible(preferences.isLogin());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.reference_code_fragment, container, false);

        Toolbar toolbar = MainActivity.o;
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.reference_code));
        }

        preferences = new AppUtil(getActivity());

        noLoginLayout = view.findViewById(R.id.con_not_login);
        progressBar = view.findViewById(R.id.progressbar_referenceCode);
        statusImage = view.findViewById(R.id.imageView_not_login);
        loginButton = view.findViewById(R.id.button_not_login);
        messageText = view.findViewById(R.id.textView_not_login);

        referenceCodeLayout = view.findViewById(R.id.con_referenceCode);
        copyReferenceLayout = view.findViewById(R.id.con_copyReference_code);
        referenceCodeText = view.findViewById(R.id.textView_referenceCode);

        referenceCodeLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        showEmptyState(false, false);

        loginButton.setOnClickListener(view1 -> openLogin(view1));

        // Connectivity is checked first, so an offline user gets neither the profile nor the login
        // panel, only a toast-style message.
        if (preferences.isNetworkAvailable()) {
            if (preferences.isLogin()) {
                loadUserProfile(preferences.getUserId());
            } else {
                showEmptyState(true, true);
            }
        } else {
            preferences.showMessage(getResources().getString(R.string.internet_connection));
        }

        // Called after preferences is assigned, because onCreateOptionsMenu reads it.
        setHasOptionsMenu(true);
        return view;
    }
}
