/*
 * Close-button handler that dismisses the dialog it was built with.
 */
package com.galretix.bear.xiao;

import android.view.View;

class SsjjAdDismissListener implements View.OnClickListener
{
    final SsjjAdDialog dialog;

    SsjjAdDismissListener(SsjjAdDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
