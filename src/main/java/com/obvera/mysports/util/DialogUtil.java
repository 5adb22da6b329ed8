/*
 * Wraps ListDialog in one static call, constructing it with hasCancel and passing the strings and
 * listener to build.
 */
package com.obvera.mysports.util;

import android.content.Context;

import com.obvera.mysports.widget.dialog.ListDialog;

import java.util.List;

public class DialogUtil {
    public static void showListDialog(Context context, List<String> data, ListDialog.OnDialogItemClickListener itemClickListener, boolean hasCancel) {
        new ListDialog(context, hasCancel).build(data, itemClickListener);
    }
}
