/*
 * Click handler that only dismisses the dialog it was clicked in; the service it holds is not
 * used.
 */
package com.galretix.bear.xiao;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final SsjjAdService service;

    DismissClickListener(SsjjAdService ssjjAdService) {
        this.service = ssjjAdService;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
