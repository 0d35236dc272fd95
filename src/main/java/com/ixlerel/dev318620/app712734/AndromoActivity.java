/*
 * Gives every screen the same creation steps and Up navigation. onCreate first has the subclass
 * set its content view, then sets up the action bar from the subclass's hooks.
 * getSupportParentActivityIntent turns the first class name in getParentClassNamesArray() into an
 * intent. onCreate uses it to show the Up arrow and onOptionsItemSelected uses it to act on a tap.
 * A screen therefore gets Up only when it returns true from isParentReachable() and names a class
 * that loads.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: the subclass sets its content view and title, and the action bar
 * offers Up to the parent that getParentClassNamesArray() names when isParentReachable().
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract void setContentView();

    protected boolean isToolbarEnabled() {
        return true;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected String getActivityTypeForAnalytics() {
        return "";
    }

    protected String getActivityTitleForAnalytics() {
        return "";
    }

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    /** Hook for the screens that load their ads late. */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the action bar is read, so the bar set up below is the one present after the
        // subclass has set its view.
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!isToolbarEnabled()) {
                actionBar.hide();
            }
            // The arrow shows only when a parent is allowed and also resolves. A class name that
            // fails to load gives a null intent, so no arrow appears.
            actionBar.setDisplayHomeAsUpEnabled(isParentReachable() && getSupportParentActivityIntent() != null);
        }
    }

    /** Up returns to the parent screen, closing the screens above it. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent parent = getSupportParentActivityIntent();
        if (item.getItemId() == android.R.id.home && parent != null) {
            // CLEAR_TOP brings back an existing parent instance and drops the screens stacked
            // above it, and finish also closes this one.
            startActivity(parent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    /** The first class that getParentClassNamesArray() names, when it is reachable. */
    @Override
    public Intent getSupportParentActivityIntent() {
        String[] parents = getParentClassNamesArray();
        if (!isParentReachable() || parents == null || parents.length == 0) {
            return null;
        }
        try {
            return new Intent(this, Class.forName(parents[0]));
        } catch (ClassNotFoundException e) {
            // A name that cannot be loaded counts as no parent, so showing and handling Up both
            // fall back to the default behaviour.
            return null;
        }
    }

    public static class MaterialThemeChecker {
        /** True when the parent screens use the given layout style (R.string.parent_layout_style). */
        public boolean isParentLayoutStyle(Context context, String style) {
            return style.equals(context.getString(R.string.parent_layout_style));
        }
    }
}
