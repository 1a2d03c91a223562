// Stand-in for the analyzer library's NavigationMenuView: a type only, the app never builds one.
package com.vrem.wifianalyzer.navigation;

public class NavigationMenuView {
}
