package com.brimeren.autocutcut;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

// SKELETON: to be written
public class SomeView extends View {
    public static List<Point> points = new ArrayList<>();
    public SomeView(Context context, AttributeSet attrs) { super(context, attrs); }
    public CutPasteActivity.Crop getCrop() { return null; }
}
