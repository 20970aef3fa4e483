/*
 * Builds the settings screen: notification toggle, theme choice, cache size and clearing, account
 * verification and deletion, sharing, rating and links to information screens. onCreateView reads
 * AppUtil to set the initial UI state and wires each row to a private handler. Theme choice flows
 * from showThemeDialog through onThemeChanged, which updates selectedTheme, to
 * saveThemeAndRestart, which stores it and restarts from the splash screen. Verification goes from
 * checkVerification to checkProfileStatus, whose async callback picks the next screen while
 * progressDialog, created in onCreateView, covers the request.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.adivasi_video.status.R;
import com.bumptech.glide.Glide;
import com.example.status.activity.AVStatus;
import com.example.status.activity.AboutUs;
import com.example.status.activity.AccountVerification;
import com.example.status.activity.ContactUs;
import com.example.status.activity.DeleteAccount;
import com.example.status.activity.Faq;
import com.example.status.activity.Language;
import com.example.status.activity.MainActivity;
import com.example.status.activity.PointDetail;
import com.example.status.activity.PrivacyPolicy;
import com.example.status.activity.SplashScreen;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.onesignal.OneSignal;

import java.io.File;
import java.text.DecimalFormat;

import model.ProfileStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rest.ApiClient;
import rest.ApiInterface;

import util.ApiRequest;
import util.AppUtil;

public class SettingFragment extends Fragment {

    private AppUtil preferences;
    /**
     * Pending choice of the open theme dialog; reset to the stored theme whenever the dialog opens
     * and written to preferences only on OK.
     */
    private String selectedTheme;
    /**
     * Created in onCreateView; checkProfileStatus shows it and both of its callbacks dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Tags the launch with the extra type = "setting".
     */
    private void openLanguage(View view) {
        startActivity(new Intent(getActivity(), Language.class)
                .putExtra("type", "setting"));
    }

    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getApplication().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The store opens in its own task and is not kept in the back stack, so returning leaves
        // the user on this screen.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // No store app installed: open the store page in a browser
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName())));
        }
    }

    private void checkProfileStatus(String userId) {
        if (getActivity() != null) {
            // Non-cancelable, so the user cannot dismiss it while the request runs; each callback
            // path dismisses it.
            progressDialog.show();
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.setCancelable(false);

            ApiRequest apiRequest = new ApiRequest(
                    getActivity());
            Gson gson = new Gson();
            // The request body is the serialized ApiRequest plus user_id and method_name
            // "profile_status", passed through ApiRequest.toPayload.
            JsonObject jsonObject = (JsonObject) gson.toJsonTree(apiRequest);

            jsonObject.addProperty("user_id", userId);
            jsonObject.addProperty("method_name", "profile_status");

            final ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

            Call<ProfileStatus> call = apiInterface.getProfileStatus(ApiRequest.toPayload(jsonObject.toString()));
            call.enqueue(new Callback<ProfileStatus>() {
                @Override
                public void onFailure(Call<ProfileStatus> call, Throwable t) {
                    Log.e("fail", t.toString());
                    progressDialog.dismiss();
                    preferences.showMessage(getResources().getString(R.string.failed_try_again));
                }

                @Override
                public void onResponse(Call<ProfileStatus> call, Response<ProfileStatus> response) {
                    try {
                        // A null body makes the getStatus call below throw, which the catch turns
                        // into the generic failure message.
                        ProfileStatus model = response.body();
                        if (model.getStatus().equals("1")) {
                            // A profile status outside "0" to "3" opens no screen; the dialog is
                            // still dismissed below.
                            if (model.getSuccess().equals("1")) {
                                // "0" to "2" show the current status, "3" opens the verification form
                                switch (model.getProfileStatus()) {
                                    case "0":
                                    case "1":
                                    case "2":
                                        startActivity(new Intent(getActivity(), AVStatus.class));
                                        break;

                                    case "3":
                                        startActivity(new Intent(getActivity(), AccountVerification.class)
                                                .putExtra("name", model.getName()));
                                        break;
                                }
                            } else {
                                preferences.showMessage(model.getMsg());
                            }
                        } else if (model.getStatus().equals("2")) {
                            // Status "2" uses showStatusMessage, while other failures use
                            // showMessage; success "0" reports getMsg rather than getMessage.
                            preferences.showStatusMessage(model.getMessage());
                        } else {
                            preferences.showMessage(model.getMessage());
                        }

                    } catch (Exception e) {
                        Log.d("exception_error", e.toString());
                        preferences.showMessage(getResources().getString(R.string.failed_try_again));
                    }
                    // Dismissed after every response path, including an exception.
                    progressDialog.dismiss();
                }
            });
        }
    }

    private void shareApp() {
        try {
            // Body is a blank line, the localized recommendation, a blank line and the store link
            // for this package; the app name goes in the subject.
            String body = "\n" + getResources().getString(R.string.Let_me_recommend_you_this_application) + "\n\nhttps://play.google.com/store/apps/details?id=" + getActivity().getApplication().getPackageName();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(Intent.createChooser(share, getResources().getString(R.string.choose_one)));
        } catch (Exception ignored) {
        }
    }

    /**
     * Deletes each direct entry of the external cache directory, then sets the label to 0.0
     * instead of measuring again. When the path is not a directory nothing is deleted and no toast
     * appears.
     */
    private void clearCache(MaterialTextView textViewSize, View view) {
        String path = getActivity().getExternalCacheDir().getAbsolutePath();
        File dir = new File(path);
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                new File(dir, child).delete();
            }
            Toast.makeText(getActivity(), getResources().getString(R.string.locally_cached_data), Toast.LENGTH_SHORT).show();
            textViewSize.setText(getResources().getString(R.string.size) + " 0.0 " + getResources().getString(R.string.mb));
        }
    }

    /**
     * Updates the OneSignal subscription and stores the same flag under notificationKey; commit
     * writes synchronously.
     */
    private void setNotificationEnabled(CompoundButton compoundButton, boolean enabled) {
        OneSignal.setSubscription(enabled);
        preferences.editor.putBoolean(preferences.notificationKey, enabled);
        preferences.editor.commit();
    }

    /**
     * Connectivity is checked before login, so an offline, logged-out user sees only the
     * connection message.
     */
    private void checkVerification(View view) {
        if (preferences.isNetworkAvailable()) {
            if (preferences.isLogin()) {
                checkProfileStatus(preferences.getUserId());
            } else {
                preferences.showMessage(getResources().getString(R.string.you_have_not_login));
            }
        } else {
            preferences.showMessage(getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * The row is hidden for logged-out users, but the login state is checked again here.
     */
    private void openDeleteAccount(View view) {
        if (preferences.isLogin()) {
            startActivity(new Intent(getActivity(), DeleteAccount.class));
        } else {
            preferences.showMessage(getResources().getString(R.string.you_have_not_login));
        }
    }

    private void onThemeChanged(RadioGroup group, int checkedId) {
        MaterialRadioButton radioButtonSelection = group.findViewById(checkedId);
        // checkedId > View.NO_ID skips the -1 sent when the group is cleared; an id outside the
        // three cases leaves selectedTheme unchanged.
        if (radioButtonSelection != null && checkedId > View.NO_ID) {
            switch (checkedId) {
                case R.id.radioButton_light_them:
                    selectedTheme = "light";
                    break;
                case R.id.radioButton_dark_them:
                    selectedTheme = "dark";
                    break;
                case R.id.radioButton_system_them:
                    selectedTheme = "system";
                    break;
            }
        }
    }

    /**
     * commit() stores the theme synchronously before the restart, so the splash screen reads the
     * new value; finishAffinity closes this task's activities so the app rebuilds from the splash
     * screen.
     */
    private void saveThemeAndRestart(Dialog dialog, View view) {
        preferences.editor.putString(preferences.themeKey, selectedTheme);
        preferences.editor.commit();
        dialog.dismiss();
        startActivity(new Intent(getActivity(), SplashScreen.class));
        getActivity().finishAffinity();
    }

    private void showThemeDialog(View view) {

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogbox_them);
        // The dialog's window is mirrored for right-to-left languages; it spans the screen width
        // and has a transparent window background so only the layout's own drawing shows.
        if (preferences.isRtl()) {
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup_them);

        TextView textViewOk = dialog.findViewById(R.id.textView_ok_them);
        TextView textViewCancel = dialog.findViewById(R.id.textView_cancel_them);

        // Resetting here means a cancelled earlier choice does not carry over. If the stored mode
        // is none of the three, no radio is checked and OK saves the same value back.
        selectedTheme = preferences.getThemeMode();
        // Radio children: 0 system, 1 light, 2 dark
        switch (preferences.getThemeMode()) {
            case "light":
                radioGroup.check(radioGroup.getChildAt(1).getId());
                break;
            case "dark":
                radioGroup.check(radioGroup.getChildAt(2).getId());
                break;
            case "system":
                radioGroup.check(radioGroup.getChildAt(0).getId());
                break;
        }

        // This listener is attached after the preselection above. Calling check() there therefore
        // does not change selectedTheme, which starts as the stored theme.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> onThemeChanged(group, checkedId));

        // OK saves selectedTheme and restarts; Cancel only closes, leaving the stored theme as it
        // was.
        textViewOk.setOnClickListener(view1 -> saveThemeAndRestart(dialog, view1));

        textViewCancel.setOnClickListener(view1 -> dismissDialog(dialog, view1));
        dialog.show();
    }
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clears items other screens may have added, such as the share item.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_fragment, container, false);

        Toolbar toolbar = MainActivity.o;
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.setting));
        }

        preferences = new AppUtil(getActivity());
        progressDialog = new ProgressDialog(getActivity());

        SwitchMaterial switchMaterial = view.findViewById(R.id.switch_setting);
        TextView textViewShareApp = view.findViewById(R.id.textView_shareApp_setting);
        TextView textViewRateApp = view.findViewById(R.id.textView_rateApp_setting);
        TextView textViewMoreApp = view.findViewById(R.id.textView_moreApp_setting);
        TextView textViewPrivacyPolicy = view.findViewById(R.id.textView_privacy_policy_setting);
        TextView textViewAboutUs = view.findViewById(R.id.textView_aboutUs_setting);
        TextView textViewLanguage = view.findViewById(R.id.textView_language_setting);
        TextView textViewContactUs = view.findViewById(R.id.textView_contactUs_setting);
        TextView textViewFaq = view.findViewById(R.id.textView_faq_setting);
        TextView textViewPoint = view.findViewById(R.id.textView_point_setting);
        TextView textViewVerification = view.findViewById(R.id.textView_verification_setting);
        TextView textViewDeleteAccount = view.findViewById(R.id.textView_deleteAccount_setting);
        TextView textViewThemType = view.findViewById(R.id.textView_themType_setting);
        ConstraintLayout relativeThem = view.findViewById(R.id.rel_them_setting);
        View viewDeleteAccount = view.findViewById(R.id.view_deleteAccount_setting);
        View viewVerification = view.findViewById(R.id.view_verification_setting);
        MaterialTextView textViewSize = view.findViewById(R.id.textView_size_setting);
        ImageView imageViewClear = view.findViewById(R.id.imageView_clear_setting);
        ImageView imageViewThem = view.findViewById(R.id.imageView_them_setting);

        // The theme row icon follows isDarkMode; Glide loads it with the application context.
        if (preferences.isDarkMode()) {
            Glide.with(getActivity().getApplicationContext())
                    .load(R.drawable.mode_dark)
                    .placeholder(R.drawable.placeholder_portable)
                    .into(imageViewThem);
        } else {
            Glide.with(getActivity().getApplicationContext())
                    .load(R.drawable.mode_icon)
                    .placeholder(R.drawable.placeholder_portable)
                    .into(imageViewThem);
        }

        // A mode other than the three keeps the label text from the layout.
        switch (preferences.getThemeMode()) {
            case "light":
                textViewThemType.setText(getResources().getString(R.string.light));
                break;
            case "dark":
                textViewThemType.setText(getResources().getString(R.string.dark));
                break;
            case "system":
                textViewThemType.setText(getResources().getString(R.string.system_default));
                break;
        }

        // Delete account and verification rows, with their paired views, appear only for logged-in
        // users.
        if (preferences.isLogin()) {
            textViewDeleteAccount.setVisibility(View.VISIBLE);
            viewDeleteAccount.setVisibility(View.VISIBLE);

            textViewVerification.setVisibility(View.VISIBLE);
            viewVerification.setVisibility(View.VISIBLE);

        } else {
            textViewDeleteAccount.setVisibility(View.GONE);
            viewDeleteAccount.setVisibility(View.GONE);

            textViewVerification.setVisibility(View.GONE);
            viewVerification.setVisibility(View.GONE);
        }

        // Sums the sizes of the direct entries in megabytes, e.g. files of 1,048,576 and 524,288
        // bytes give 1.0 + 0.5 = 1.5.
        double size = 0.0;
        String path = getActivity().getExternalCacheDir().getAbsolutePath();
        try {
            File dir = new File(path);
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (String child : children) {
                    size += getFileSizeMb(new File(path + "/" + child));
                }
            }
        } catch (Exception e) {
            textViewSize.setText("Size 0.0 mb");
        }

        // "##.##" keeps at most two decimals and drops trailing zeros: 1.5 shows as "1.5", 1.23456
        // as "1.23", 0.0 as "0".
        textViewSize.setText(getResources().getString(R.string.size) + " " + new DecimalFormat("##.##").format(size) + " " + getResources().getString(R.string.mb));

        imageViewClear.setOnClickListener(view1 -> clearCache(textViewSize, view1));

        // Defaults to on when the flag was never stored; it is set before the listener below is
        // attached, so this initial state does not call OneSignal.
        switchMaterial.setChecked(preferences.pref.getBoolean(preferences.notificationKey, true));

        switchMaterial.setOnCheckedChangeListener((compoundButton, isChecked) -> setNotificationEnabled(compoundButton, isChecked));

        textViewShareApp.setOnClickListener(view1 -> onShareClicked(view1));

        textViewRateApp.setOnClickListener(view1 -> onRateClicked(view1));

        textViewMoreApp.setOnClickListener(view1 -> onMoreAppsClicked(view1));

        textViewAboutUs.setOnClickListener(view1 -> openAboutUs(view1));

        textViewPrivacyPolicy.setOnClickListener(view1 -> openPrivacyPolicy(view1));

        textViewLanguage.setOnClickListener(view1 -> openLanguage(view1));

        textViewContactUs.setOnClickListener(view1 -> openContactUs(view1));

        textViewFaq.setOnClickListener(view1 -> openFaq(view1));

        textViewPoint.setOnClickListener(view1 -> openPointDetail(view1));

        textViewVerification.setOnClickListener(view1 -> checkVerification(view1));

        textViewDeleteAccount.setOnClickListener(view1 -> openDeleteAccount(view1));

        relativeThem.setOnClickListener(view1 -> showThemeDialog(view1));

        // This screen adds no menu items of its own.
        setHasOptionsMenu(false);

        return view;
    }

    private void openAboutUs(View view) {
        startActivity(new Intent(getActivity(), AboutUs.class));
    }

    private void openPrivacyPolicy(View view) {
        startActivity(new Intent(getActivity(), PrivacyPolicy.class));
    }

    private void openContactUs(View view) {
        startActivity(new Intent(getActivity(), ContactUs.class));
    }

    private void openFaq(View view) {
        startActivity(new Intent(getActivity(), Faq.class));
    }

    private void openMorePlayApps() {
        // Opens the link held in the play_more_app string resource with whatever app handles
        // ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.play_more_app))));
    }

    // Bytes to megabytes
    private static double getFileSizeMb(File file) {
        // Divides by 1024 × 1024, e.g. 2,621,440 bytes give 2.5.
        return file.length() / (1024.0 * 1024.0);
    }

    private void openPointDetail(View view) {
        startActivity(new Intent(getActivity(), PointDetail.class));
    }

    private static void dismissDialog(Dialog dialog, View view) {
        // Closes the theme dialog without writing selectedTheme to preferences.
        dialog.dismiss();
    }

    private void onShareClicked(View view){
        // Adapter from the click-listener signature to shareApp.
        shareApp();
    }

    private void onRateClicked(View view){
        // Adapter from the click-listener signature to rateApp.
        rateApp();
    }

    private void onMoreAppsClicked(View view){
        // Adapter from the click-listener signature to openMorePlayApps.
        openMorePlayApps();
    }
}
