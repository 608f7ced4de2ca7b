package com.galretix.bear.ziyan;

import com.galretix.bear.ziyan.util.DownloadUtils;

class FloatPositionUpdater implements Runnable {

    final FloatPositionTask task;

    FloatPositionUpdater(FloatPositionTask task) {
        this.task = task;
    }

    private void updatePosition() {
        if(task.outer.adInfo != null) {
            task.outer.updateLayoutPosition();
            try {
                task.outer.windowManager.updateViewLayout(task.outer.adView, task.outer.layoutParams);
            } catch(Exception ex) {
            }
        }
    }

    @Override
    public void run() {
        if(DownloadUtils.getScreenWidth(task.context) > DownloadUtils.getScreenHeight(task.context)) {
            if(task.outer.portrait) {
                task.outer.portrait = false;
                updatePosition();
            }
        } else
        if(!task.outer.portrait) {
            task.outer.portrait = true;
            updatePosition();
        }
    }
}
