/*
 * Declares DeviceFragment as an empty class with no fields or methods.
 */
package com.cyriren.passwifi.fragment;

public class DeviceFragment {
}
