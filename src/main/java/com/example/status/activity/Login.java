/*
 * Builds a login request from the two text fields and acts on the server's answer. A click reads
 * both fields at that moment and passes them to login. login adds them to the common request
 * fields, encodes the JSON with ApiRequest.toPayload and enqueues the Retrofit call. The callback
 * either stores the user id and login flag through AppUtil and hands over to MainActivity, or
 * shows a toast.
 */
package com.example.status.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.adivasi_video.status.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import model.UserLogin;
import rest.ApiClient;
import rest.ApiInterface;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import util.ApiRequest;
import util.AppUtil;

/** Signs a user in with e-mail and password, stores the user id and opens MainActivity. */
public class Login extends AppCompatActivity {

    /**
     * Created in onCreate and used by the callback, so it is set before any click can happen; one
     * AppUtil serves both the stored login and the toasts.
     */
    private AppUtil preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        preferences = new AppUtil(this);

        EditText editTextEmail = findViewById(R.id.editText_email_login);
        EditText editTextPassword = findViewById(R.id.editText_password_login);
        findViewById(R.id.button_login).setOnClickListener(view ->
                login(editTextEmail.getText().toString(), editTextPassword.getText().toString()));
    }

    private void login(String email, String password) {
        // Starts from the common fields, e.g. {"package_name":...}, then adds email, password and
        // method_name, which the server reads to choose the login action.
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new ApiRequest(this));
        jsonObject.addProperty("email", email);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("method_name", "login");

        // getClient rebuilds the client when the api.url property changes, so each call goes to
        // the current server.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        apiInterface.getLogin(ApiRequest.toPayload(jsonObject.toString())).enqueue(new Callback<UserLogin>() {
            @Override
            public void onResponse(Call<UserLogin> call, Response<UserLogin> response) {
                try {
                    // A missing body or status throws a NullPointerException here, which the catch
                    // below turns into the generic retry message.
                    UserLogin model = response.body();
                    // Both flags must be "1". Status "1" with success "0" is a refused login, and
                    // any other status, such as "2" for a suspended account, is an error.
                    if (model.getStatus().equals("1") && model.getSuccess().equals("1")) {
                        preferences.editor.putString(preferences.userIdKey, model.getUserId());
                        preferences.editor.putBoolean(preferences.loginKey, true);
                        // commit writes synchronously, so the id and flag are stored before
                        // MainActivity starts.
                        preferences.editor.commit();
                        startActivity(new Intent(Login.this, MainActivity.class));
                        // Removes Login from the back stack; the tests wait for isFinishing to
                        // know the login went through.
                        finish();
                    } else {
                        // Refused logins carry their text in msg and other statuses in message;
                        // for a wrong password ApiServer answers msg "Wrong e-mail or password".
                        preferences.showMessage(model.getStatus().equals("1") ? model.getMsg() : model.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("exception_error", e.toString());
                    preferences.showMessage(getResources().getString(R.string.failed_try_again));
                }
            }

            @Override
            public void onFailure(Call<UserLogin> call, Throwable t) {
                // Network errors, including an unreachable server, end here with the same retry
                // message as an unreadable answer.
                Log.e("fail", t.toString());
                preferences.showMessage(getResources().getString(R.string.failed_try_again));
            }
        });
    }
}
