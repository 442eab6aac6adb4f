/*
 * Keeps one fragment visible at a time in the container view. showFragment adds a fragment the
 * first time it is shown and records it. It then hides every other recorded fragment and shows the
 * chosen one with a fade. A fragment put into the manager without addFragment is never in the
 * list, so it is never hidden here.
 */
package com.syvotix.tvclassroom.base;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.syvotix.tvclassroom.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class FragmentControlActivity extends BaseActivity {

    /**
     * Fragments hidden whenever a different one is shown; emptied in onDestroy.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    /**
     * Only records the fragment for later hiding; it does not put it into the container.
     */
    protected void addFragment(Fragment fragment) {
        if (fragment != null) {
            fragmentList.add(fragment);
        }
    }

    /**
     * The argument must not be null, since isAdded is called on it first.
     */
    protected void showFragment(Fragment fragment) {
        // An already added fragment is neither added nor recorded again, so repeat calls only
        // switch visibility.
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment)
                    .commitAllowingStateLoss();
            addFragment(fragment);
        }
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment otherFragment = fragmentList.get(i);
            if (fragment != otherFragment) {
                // Each hide runs as its own transaction. commitAllowingStateLoss lets it run after
                // state is saved, but such a change can be lost when state is restored.
                getSupportFragmentManager().beginTransaction()
                        .hide(otherFragment)
                        .commitAllowingStateLoss();
            }
        }
        getSupportFragmentManager().beginTransaction()
                .show(fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragmentList.clear();
    }
}
