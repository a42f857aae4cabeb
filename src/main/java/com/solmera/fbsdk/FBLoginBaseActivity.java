package com.solmera.fbsdk;

import android.app.Activity;

/**
 * The activity that the SDK's screens started by the game extend.
 */
public class FBLoginBaseActivity extends Activity {
}
