/*
 * Routes task outcomes into a GattHandler; each handled event is removed from the handler's task
 * queue before the handler is told, so the queue no longer holds the task when handleResult,
 * handleTaskFailure or notifyStage runs.
 */
package com.calrovia.plugin.ble.link.gatt;

import java.util.UUID;

/**
 * @说明 : 监测任务执行状态的监听对象
 */
class GattEventAdapter implements GattTaskListener
{
    final GattHandler handler;

    GattEventAdapter(GattHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onTaskResult(GattEventArgs event)
    {
        if(null == event)
        {
            return;
        }
        handler.taskQueue.removeTask(event);
        handler.handleResult(event.getEvent(),event);
    }

    @Override
    public void onTaskFinished(GattEventArgs event,boolean successful)
    {
        if(!successful)
        {
            // A failure removes the task even when event is null, then takes the handler's failure
            // path.
            handler.taskQueue.removeTask(event);

            handler.handleTaskFailure();
        }
        else
        {
            if(null != event)
            {
                UUID serviceUuid = event.getServiceUuid();
                UUID characterUuid = event.getCharacteristicUuid();

                GattEvent stage = null;
                // Only disable, enable and read completions become stages; any other successful
                // event returns early and stays queued.
                if(GattEvent.DisableDone == event.getEvent() || GattEvent.EnableDone == event.getEvent()
                        || GattEvent.ReadDone == event.getEvent())
                {
                    stage = event.getEvent();
                }
                else
                {
                    // 无需处理
                    return;
                }
                handler.taskQueue.removeTask(event);

                handler.notifyStage(stage,serviceUuid,characterUuid);
            }
        }
    }
}
