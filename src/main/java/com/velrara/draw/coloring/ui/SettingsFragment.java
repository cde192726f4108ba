/*
 * Hosts the settings screen, whose values go to the same preference file that GalleryFragment2
 * reads. The hide-complete checkbox pushes its state to the shared MainViewModel.
 * onCreatePreferences loads the screen and wires click actions for the disclaimer, sharing,
 * feedback mail and privacy page. A custom adapter changes how rows are drawn. The change listener
 * is registered only between onResume and onPause, so changes are seen only while the screen is
 * resumed.
 */
package com.velrara.draw.coloring.ui;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroupAdapter;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velrara.draw.coloring.R;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static int initialCount = 10;
    private CheckBoxPreference hideCompletePreference;
    private CheckBoxPreference useDoubleTapPreference;
    private CheckBoxPreference highlightAreasPreference;
    private MainViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this is the same MainViewModel instance that GalleryFragment2
        // gets.
        viewModel = ViewModelProviders.of(getActivity()).get(MainViewModel.class);
    }

    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        return new PreferenceGroupAdapter(preferenceScreen) {
            @Override
            @SuppressLint({"RestrictedApi"})
            public void onBindViewHolder(PreferenceViewHolder holder, int position) {
                // After the default bind, category headers have their start padding cleared
                // through their view tree. Other rows hide the icon frame when the preference has
                // no icon, and GONE removes the frame's space as well.
                super.onBindViewHolder(holder, position);
                Preference preference = getItem(position);
                if (preference instanceof PreferenceCategory) {
                    fixPadding(holder.itemView);
                } else {
                    View view = holder.itemView.findViewById(R.id.icon_frame);
                    if (view != null) {
                        view.setVisibility(preference.getIcon() == null ? View.GONE : View.VISIBLE);
                    }
                }
            }
        };
    }

    /**
     * Walks the view tree depth first. Each ViewGroup with at least one child gets start padding
     * 0, while its top, end and bottom padding are kept. Plain views and childless groups are left
     * unchanged.
     */
    private void fixPadding(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup pGroup = (ViewGroup) view;
            int pChildCount = pGroup.getChildCount();
            for (int i = 0; i < pChildCount; ++i) {
                fixPadding(pGroup.getChildAt(i));
                view.setPaddingRelative(0, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom());
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // This must come before addPreferencesFromResource, so the checkboxes read and write this
        // named file rather than the default one.
        getPreferenceManager().setSharedPreferencesName("pixwaepon_preference");
        addPreferencesFromResource(R.xml.app_preferences);
        Preference preference = findPreference(getString(R.string.fan_art_policy_settings_key));
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                new AlertDialog.Builder(getContext()).setMessage(R.string.disclaimer).show();
                // Returning true marks the click as handled; every listener here does so.
                return true;
            }
        });
        preference = findPreference(getString(R.string.share_app_settings_key));
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The subject is the app's label. The text is the install_this_application string
                // formatted with this package name.
                int stringId = getContext().getApplicationInfo().labelRes;
                String packageName = getContext().getPackageName();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getContext().getString(stringId));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.install_this_application, packageName));

                startActivity(Intent.createChooser(sendIntent, "Share link:"));
                return true;
            }
        });
        preference = findPreference(getString(R.string.feedback_settings_key));
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String uriText = "mailto:" + "feedback@mail.example" +
                        "?subject=" + Uri.encode("PixWaepons feedback");

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                sendIntent.setData(Uri.parse(uriText));

                try {
                    // If no app can take the mailto intent, startActivity throws
                    // ActivityNotFoundException, and a short toast is shown instead.
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), getString(R.string.no_email_clients_installed), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        preference = findPreference(getString(R.string.privacy_policy_settings_key));
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://policy.example/privacy"));
                startActivity(browserIntent);
                return true;
            }
        });

        // The hide-complete checkbox is kept so that onSharedPreferenceChanged can tell when it is
        // the preference that changed.
        hideCompletePreference = (CheckBoxPreference) findPreference(getString(R.string.hide_complete_settings_key));
        useDoubleTapPreference = (CheckBoxPreference) findPreference(getString(R.string.use_double_tap_settings_key));
        highlightAreasPreference = (CheckBoxPreference) findPreference(getString(R.string.highlight_active_areas_settings_key));
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A key with no preference on this screen gives null, which never equals the checkbox.
        // Only the hide-complete checkbox updates the view model's filter trigger.
        Preference pref = findPreference(key);
        if (hideCompletePreference.equals(pref)) {
            viewModel.setFilterTrigger(hideCompletePreference.isChecked());
        }
    }
}
