/*
 * Both buttons open NewUsePhoneNumActivity. The only difference is the "user_type" extra, which
 * NewOtpVerifiActivity later sends to the server and uses to choose between the signup and main
 * screens.
 */
package com.braterel.bumppy.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.braterel.bumppy.R;

/**
 * Login entry: the user says whether the number is already registered, and NewUsePhoneNumActivity
 * gets the matching "user_type".
 */
public class PhoneNumberActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        Button loginButton = (Button) findViewById(R.id.login_user_btn);
        Button newUserButton = (Button) findViewById(R.id.new_user_btn);
        loginButton.setOnClickListener(this);
        newUserButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, NewUsePhoneNumActivity.class);
        // Any click other than the login button, which here means the new-user button, yields
        // "new_user". This activity is not finished, so Back returns here.
        intent.putExtra("user_type", v.getId() == R.id.login_user_btn ? "login_user" : "new_user");
        startActivity(intent);
    }
}
