/*
 * Provides a bare Dialog themed with the style id that ResourceUtils.getStyleId returns for
 * "JFDialog.Common".
 */
package com.zalbetro.sdk.juefengsdk.ui.widget;

import android.app.Dialog;
import android.content.Context;

import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;

public class EmptyDialog extends Dialog {
    public EmptyDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "JFDialog.Common"));
    }
}
