/*
 * Displays the info_layout resource as a plain screen, with no state or behaviour beyond setting
 * its content view.
 */
package com.evvifen.smartconnection;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class infoActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_layout);
    }
}
