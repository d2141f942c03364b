package com.melmelor.gpsspeedometernew;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

/** The start: hosts SpeedFragment and hands it the answer to its location permission request. */
public class MainActivity extends AppCompatActivity {
    private SpeedFragment speedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        speedFragment = SpeedFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, speedFragment).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        speedFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
