package com.pribezo.teleprompter.loginregister;

import android.app.Activity;

/** Placeholder: the start-up part (issue "Start the app") writes the login screen here. */
public class LoginActivity extends Activity {
}
