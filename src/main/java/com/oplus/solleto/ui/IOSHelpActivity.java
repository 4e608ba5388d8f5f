package com.oplus.solleto.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import app.share.SolleToLog;

/**
 * Every override delegates straight to HelpActivity, so behaviour is the parent's; the only
 * additions are log lines under one fixed tag. They are written before the parent call, so an
 * entry is logged even if the parent throws.
 */
public class IOSHelpActivity extends HelpActivity {
    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    @Override
    public void onContentCreated() {
        super.onContentCreated();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        SolleToLog.logDebug("IOSHelpActivity_iPhone", "onConfigurationChanged");
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle) {
        SolleToLog.logDebug("IOSHelpActivity_iPhone", "onCreate ");
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        // Destruction logs at info level; the other lifecycle steps log at debug.
        SolleToLog.logInfo("IOSHelpActivity_iPhone", "onDestroy ");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        SolleToLog.logDebug("IOSHelpActivity_iPhone", "onPause");
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        SolleToLog.logDebug("IOSHelpActivity_iPhone", "onStart ");
        super.onStart();
    }

    @Override
    public void onStop() {
        SolleToLog.logDebug("IOSHelpActivity_iPhone", "onStop ");
        super.onStop();
    }
}
