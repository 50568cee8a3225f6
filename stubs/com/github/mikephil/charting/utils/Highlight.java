// Stand-in for MPAndroidChart (not served): a selected value's highlight, handed to the selection listener.
package com.github.mikephil.charting.utils;

public class Highlight {
}
