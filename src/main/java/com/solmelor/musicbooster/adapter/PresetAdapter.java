/*
 * Relies on ArrayAdapter's default binding, which writes each string into the row, so the resource
 * must be a single TextView.
 */
package com.solmelor.musicbooster.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of equalizer preset names; the row layout is a single TextView.
 */
public class PresetAdapter extends ArrayAdapter<String> {
    public PresetAdapter(Context context, int resource, ArrayList<String> presets) {
        super(context, resource, presets);
    }
}
