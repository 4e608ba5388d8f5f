package app.bridge;

import sendtask.AccessoryType;

import listener.ClientListener;

import app.task2.TaskEventSink;

/**
 * @Desc: 控制类, 封装 service端所有操作
 */
public interface ServerController {
    //获取连接类型
    AccessoryType getTransfer();

    //设置连接类型
    void setTransfer(AccessoryType transfer);

    //开始连接
    void start();

    /**
     * Returns a boxed Boolean, so callers must check for null before unboxing.
     */
    Boolean isAllowed(String taskId);

    void reset();

    void setName(String fileName);

    Boolean handleRequest(ClientListener request);

    int parseCode(String code);

    String getName();

    void setCallback(TaskEventSink callback);

    void stop();
}
