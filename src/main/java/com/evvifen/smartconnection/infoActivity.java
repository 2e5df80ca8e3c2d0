package com.evvifen.smartconnection;

import android.os.Bundle;

import c.a.k.n;

public class infoActivity extends n {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_layout);
    }
}
