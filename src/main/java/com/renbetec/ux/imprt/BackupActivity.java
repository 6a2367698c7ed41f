/*
 * Full-screen activity that hosts BackupFragment under a toolbar. onCreate applies the stored
 * theme and activity setup before the parent creates the window. It adds the fragment only on a
 * fresh start. The toolbar's home button closes the screen.
 */
package com.renbetec.ux.imprt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.o;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.renbetec.R;
import com.renbetec.R1Application;
import com.renbetec.util.Preferences;
import com.renbetec.ux.base.BaseActivity;

public class BackupActivity extends BaseActivity {

    private static final String TAG = BackupActivity.class.getSimpleName();

    public static void start(Context context) {
        Intent intent = new Intent(context, BackupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView inflate any views;
        // after that the no-title theme would no longer affect this window.
        Preferences.AppContext settings = new Preferences.AppContext(this);
        setTheme(settings.getAppTheme().getNoTitleBarTheme());
        settings.initActivity(this);
        settings.setupActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_backup);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        f().a();
        f().a().a(true);
        // After a configuration change the restored fragment is already there.
        if (savedInstanceState == null) {
            o transaction = d().a();
            BackupFragment backupFragment = BackupFragment.newInstance();
            transaction.a(backupFragment);
            transaction.d();
        }
        ((R1Application) getApplication()).onScreenCreated();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home only finishes the activity; the item is still passed to the parent, so its
            // return value decides whether the event counts as handled.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
