/*
 * Keeps one shared root folder on external storage for album folders.
 */
package com.brimeren.autocutcut;

import android.os.Environment;

import java.io.File;

public class Utility {

    public static String folder_path = Environment.getExternalStorageDirectory()+ File.separator+".CutApp";
}
