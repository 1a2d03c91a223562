/*
 * Back-press hook; BaseBackPressedListener pops its fragment stack here.
 */
package com.cyriren.passwifi.global;

public interface OnBackPressedListener {
    void doBack();
}
