/* Stand-in for the platform's remoting layer (hands on to Netty). */
package com.huawei.csc.remoting.common;

import com.huawei.csc.remoting.common.buf.ProtoBuf;
import com.huawei.csc.remoting.common.decode.DecodeInfo;
import com.huawei.csc.remoting.common.decode.MessageDecoder;
import com.huawei.csc.remoting.common.decode.impl.MessageDecodeTask;
import com.huawei.csc.remoting.handler.HeartBeatHandler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * One connection, on either side: frames are cut by the MESSAGE_HEADER_DECODER, decoded by the
 * MESSAGE_DECODER in a task of the DECODER_THREAD_POOL, and handed to the message processor;
 * heartbeats are sent when the connection is idle and answered as the HEARTBEAT_HANDLER says; a
 * connection on which nothing arrives for the heartbeat interval times HEARTBEAT_NO_RESP_COUNT closes.
 */
public class RemotingChannel extends ChannelInboundHandlerAdapter
{
    private static final Logger LOGGER = Logger.getLogger(RemotingChannel.class.getName());

    private final Config config;

    private final Supplier<MessageProcessor> processor;

    private volatile Channel channel;

    public RemotingChannel(Config config, Supplier<MessageProcessor> processor)
    {
        this.config = config;
        this.processor = processor;
    }

    /** adds the framing, the idle check and this handler to a new connection */
    public void install(ChannelPipeline pipeline)
    {
        Integer heartbeat = config.getOption(ConfigOption.HEARTBEAT_INTERVEL);
        Integer lostCount = config.getOption(ConfigOption.HEARTBEAT_NO_RESP_COUNT);
        if (heartbeat != null && heartbeat > 0)
        {
            long silence = lostCount == null ? 0 : (long) heartbeat * lostCount;
            pipeline.addLast(new IdleStateHandler(silence, heartbeat, 0, TimeUnit.MILLISECONDS));
        }
        Supplier<io.netty.channel.ChannelHandler> framing = config.getOption(ConfigOption.MESSAGE_HEADER_DECODER);
        pipeline.addLast(framing.get(), this);
    }

    public Channel getChannel()
    {
        return channel;
    }

    /** encodes the message with the MESSAGE_ENCODER and writes it */
    public void send(FrameworkMessage message) throws Exception
    {
        MessageEncoder encoder = config.getOption(ConfigOption.MESSAGE_ENCODER);
        write(encoder.encode(message).getEncodedBuf());
    }

    private void write(ProtoBuf buf) throws Exception
    {
        Channel current = channel;
        if (current == null || !current.isActive())
        {
            throw new IllegalStateException("connection closed");
        }
        current.writeAndFlush(buf.unwrap()).sync();
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx)
    {
        // set before the connect completes, so a send right after it finds the channel
        channel = ctx.channel();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception
    {
        HeartBeatHandler heartBeat = config.getOption(ConfigOption.HEARTBEAT_HANDLER);
        if (evt instanceof IdleStateEvent && ((IdleStateEvent) evt).state() == IdleState.READER_IDLE)
        {
            LOGGER.log(Level.FINE, "nothing arrived for the lost heartbeats, closing " + ctx.channel());
            ctx.close();
        }
        else if (evt instanceof IdleStateEvent && heartBeat != null)
        {
            ctx.writeAndFlush(((ProtoBuf) heartBeat.getHeartBeatMessage(config)).unwrap());
        }
        super.userEventTriggered(ctx, evt);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg)
    {
        final ByteBuf frame = (ByteBuf) msg;
        final ProtoBuf protoBuf = new ProtoBuf(frame);
        MessageDecodeTask task = new MessageDecodeTask(protoBuf, () -> {
            try
            {
                protoBuf.readerIndex(0);
                dispatch(((MessageDecoder) config.getOption(ConfigOption.MESSAGE_DECODER)).decode(protoBuf));
            }
            catch (Exception e)
            {
                LOGGER.log(Level.WARNING, "failed to handle a frame from " + ctx.channel().remoteAddress(), e);
            }
            finally
            {
                frame.release();
            }
        });
        ExecutorPool pool = config.getOption(ConfigOption.DECODER_THREAD_POOL);
        if (pool == null)
        {
            task.run();
        }
        else
        {
            pool.execute(task);
        }
    }

    private void dispatch(DecodeInfo info) throws Exception
    {
        switch (info.getMessageType())
        {
            case HEARTBEAT_REQUEST:
                HeartBeatHandler heartBeat = config.getOption(ConfigOption.HEARTBEAT_HANDLER);
                Object answer = heartBeat == null ? null : heartBeat.processHeartBeatRequest(info.getMessage());
                if (answer != null)
                {
                    write((ProtoBuf) answer);
                }
                break;
            case REQUEST:
            case RESPONSE:
                MessageProcessor current = processor.get();
                if (current != null)
                {
                    current.process(info.getMessage(), this);
                }
                break;
            default:
                // binding between nodes is a plain stand-in: nothing to answer
                break;
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
    {
        LOGGER.log(Level.FINE, "connection error, closing", cause);
        ctx.close();
    }

}
