/*
 * Package-private, final ImageButton subclass whose constructor only forwards the Context to the
 * platform constructor.
 */
package com.alvatec.map.android;

import android.content.Context;
import android.widget.ImageButton;

/**
 * Image button of the map controls (zoom and traffic).
 */
final class MapButton extends ImageButton {
    MapButton(Context context) {
        super(context);
    }
}
