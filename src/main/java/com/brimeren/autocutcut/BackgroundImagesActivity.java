package com.brimeren.autocutcut;

import android.app.Activity;

// SKELETON: to be written
public class BackgroundImagesActivity extends Activity {
}
