/*
 * Abstracts a dialog with positive, negative and neutral buttons: callers attach click and dismiss
 * listeners and drive it through create, show and dismiss.
 */
package com.elrotix.app.view;

import android.content.DialogInterface;
import android.view.View;

public interface IDialogView {
    void setOnPositiveBtnClickListener(View.OnClickListener listener);

    void setOnNegativeBtnClickListener(View.OnClickListener listener);

    void setOnNeutralBtnClickListener(View.OnClickListener listener);

    void create();

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void show();

    void dismiss();
}
