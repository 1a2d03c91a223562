/*
 * Implements back navigation over a stack of fragments that the caller owns. On each back press
 * the top fragment is dropped, and the new top is swapped into the container view with a fade. The
 * listener keeps the same Stack reference it was given, so pushes made elsewhere are seen here.
 * The FragmentManager back stack is not used.
 */
package com.cyriren.passwifi.global;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cyriren.passwifi.fragment.BaseFragment;
import com.vmbpro.wifianalyzer.R;

import java.util.Stack;

public class BaseBackPressedListener implements OnBackPressedListener {

    private FragmentManager fragmentManager;
    private Stack<BaseFragment> stackFragment;
    private View view;

    public BaseBackPressedListener(FragmentManager fragmentManager, Stack<BaseFragment> stackFragment, View view) {
        this.fragmentManager = fragmentManager;
        this.stackFragment = stackFragment;
        this.view = view;
    }

    @Override
    public void doBack() {
        try {
            // At least two entries are needed so one screen always stays: with [A, B, C] it pops C
            // and shows B, and with [A] it does nothing.
            if (stackFragment != null && stackFragment.size() > 1) {
                stackFragment.pop();

                Fragment fragment = stackFragment.peek();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fragment_back_fade_in, R.anim.fragment_back_fade_out);
                // view.getId() names the container, and replace removes whatever fragment is shown
                // there now.
                fragmentTransaction.replace(view.getId(), fragment);
                // The transaction stays out of the FragmentManager back stack because the Stack
                // above is what back navigation follows.
                fragmentTransaction.disallowAddToBackStack();
                // Committed even after state was saved, so the screen follows the popped stack.
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {}
    }
}
