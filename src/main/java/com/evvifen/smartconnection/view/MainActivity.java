/*
 * Shows main_layout and opens the next screen from ButtonClick: accountBtn leads to LoginActivity
 * and any other view leads to infoActivity.
 */
package com.evvifen.smartconnection.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evvifen.smartconnection.LoginActivity;
import com.evvifen.smartconnection.R;
import com.evvifen.smartconnection.infoActivity;

/** The main screen: opens the login and info screens. */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);
    }

    public void ButtonClick(View view) {
        // Any view id other than accountBtn, not just infoBtn, opens infoActivity.
        startActivity(new Intent(this, view.getId() == R.id.accountBtn ? LoginActivity.class : infoActivity.class));
    }
}
