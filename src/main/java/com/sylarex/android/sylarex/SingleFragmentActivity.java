/*
 * Hosts one fragment in the activity_fragment layout's container. onCreate inflates the layout,
 * then adds the fragment from createFragment only when the container is still empty.
 */
package com.sylarex.android.sylarex;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * A screen that shows one fragment, made by createFragment unless the fragment manager restored it.
 */
public abstract class SingleFragmentActivity extends FragmentActivity
{
    protected abstract Fragment createFragment(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a configuration change, the fragment manager has already restored the fragment
        // here, so adding another one would stack a duplicate.
        if (fragmentManager.findFragmentById(R.id.fragment_container) == null)
        {
            fragmentManager.beginTransaction().add(R.id.fragment_container, createFragment(savedInstanceState)).commit();
        }
    }
}
