package com.obvera.mysports.util;

import android.app.Dialog;
import android.content.Context;

/**
 * A plain tip dialog (ActivitiesDetailActivity keeps a field of this type).
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context) {
        super(context);
    }
}
