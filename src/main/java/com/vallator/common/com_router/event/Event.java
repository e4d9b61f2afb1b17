package com.vallator.common.com_router.event;

import android.os.Message;

/**
 * 各个组件间交互事件
 */

public interface Event {
    //组件间交互的事件
    void call(Message msg);
}
