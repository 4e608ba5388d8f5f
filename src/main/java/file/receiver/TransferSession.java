package file.receiver;

import io.netty.channel.Channel;

import channel.ChannelMessage;

public interface TransferSession {
    Channel getChannel(int index);

    ChannelMessage getTaskList();

    void addTask(TransferMessage message);

    void removeTask(TransferMessage message);

    void destroy();
}
