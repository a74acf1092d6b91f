package com.obbero.BeeFramework.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the shop's screens.
 */
public class BaseActivity extends FragmentActivity {
}
