/*
 * Serves one fragment page per cursor row to a ViewPager. getItem moves the cursor to the page's
 * row and hands it to createFragment, which must read the row at once because other pages move the
 * same cursor. swapCursor replaces the cursor without closing the old one and asks the pager to
 * refresh. setPrimaryItem records the page in view.
 */
package com.ixlerel.dev318620.app712734;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

/**
 * One page per row of a cursor; the subclass makes a row's page (createFragment).
 */
public abstract class CursorPagerAdapter extends FragmentStatePagerAdapter {
    private Cursor cursor;
    /** The page shown now. */
    Fragment currentFragment;

    public CursorPagerAdapter(Context context, FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /** The page of the row that cursor is at. */
    public abstract Fragment createFragment(Cursor cursor);

    public Cursor getCursor() {
        return cursor;
    }

    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        cursor.moveToPosition(position);
        return createFragment(cursor);
    }

    @Override
    public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }
}
