/*
 * Preference fragment whose onCreatePreferences adds no preferences of its own.
 */
package com.ixlerel.dev318620.app712734;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

public class AndromoPreferencesFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }
}
