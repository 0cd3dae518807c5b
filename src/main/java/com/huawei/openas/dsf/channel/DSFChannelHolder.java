/*
 * Holds one process-wide DSFChannel in a single static instance: it is written through
 * getHolder().setChannel and read through the static getChannel.
 */
package com.huawei.openas.dsf.channel;

public class DSFChannelHolder
{
    private static final DSFChannelHolder HOLDER = new DSFChannelHolder();
    
    private DSFChannel channel;
    
    public static DSFChannelHolder getHolder() {
        return HOLDER;
    }
    
    public void setChannel(DSFChannel channel) {
        this.channel = channel;
    }
    
    /**
     * Returns null until setChannel has been called.
     */
    public static DSFChannel getChannel() {
        return HOLDER.channel;
    }
    
}
