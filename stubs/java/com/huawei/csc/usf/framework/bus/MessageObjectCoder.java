/* Stand-in for the platform's coder of other message objects, handed to the engine by the application. */
package com.huawei.csc.usf.framework.bus;

import com.huawei.csc.remoting.common.EncodeInfo;
import com.huawei.csc.remoting.common.FrameworkMessage;
import com.huawei.csc.remoting.common.buf.ProtoBuf;
import com.huawei.csc.remoting.common.decode.DecodeInfo;

public interface MessageObjectCoder
{
    EncodeInfo encode(EncodeInfo info, FrameworkMessage message, Object object) throws Exception;

    DecodeInfo decode(ProtoBuf buf) throws Exception;
}
