/*
 * Receiving connection contract: Netty channels by index, tasks added and removed, and teardown.
 */
package file.receiver;

import io.netty.channel.Channel;

import kotlin.Pair;

public interface TransferConnection {
    Channel getChannel(int index);

    Pair getTaskList();

    void addTask(TransferMessage message);

    void removeTask(TransferMessage message);

    void destroy();
}
