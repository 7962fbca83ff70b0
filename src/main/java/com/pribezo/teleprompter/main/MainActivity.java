package com.pribezo.teleprompter.main;

import android.app.Activity;

/** Placeholder: the start-up part (issue "Start the app") writes the main screen here. */
public class MainActivity extends Activity {
}
