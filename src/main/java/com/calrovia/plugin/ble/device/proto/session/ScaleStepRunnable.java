/*
 * Runnable posted by ScaleSession after certain writes; it advances the queue and runs the next
 * step.
 */
package com.calrovia.plugin.ble.device.proto.session;

class ScaleStepRunnable implements Runnable {
    final ScaleSession owner;

    ScaleStepRunnable(ScaleSession dev) {
        this.owner = dev;
    }

    @Override
    public void run() {
        owner.performStep(owner.moveToNextState());
    }

}
