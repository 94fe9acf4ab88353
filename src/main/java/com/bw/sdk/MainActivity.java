/*
 * Starts the app as Unity's player activity and hands each lifecycle callback, and the activity
 * and permission results, to the object that api.getInstance() returns, each time after the
 * superclass has run its own handling. Only onCreate calls api.create(), and it does so before its
 * first getInstance() call.
 */
package com.bw.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The start: Unity's activity, with every lifecycle callback handed to the plug-ins' api.
 */
public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before any getInstance() call in this class, so that call and every later callback
        // run after it.
        api.create();
        api.getInstance().onCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        api.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        api.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        api.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        api.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        api.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        api.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        api.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
