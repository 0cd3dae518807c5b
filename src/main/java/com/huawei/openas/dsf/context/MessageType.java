/*
 * Tells requests from replies and marks the send and receive points on the client, the server and
 * the messaging side.
 */
package com.huawei.openas.dsf.context;

public enum MessageType {

	//请求类型标识
	REQUEST,

	//应答请求标识
	REPLY,

	//在client端标识
	CLIENTSEND,

	//在clinet端标识
	CLIENTRECV,

	//在server端标识
	SERVERSEND,

	//在server端标识
	SERVERRECV,
	
	//在消息端标识
	MSGSEND,
	
	//在消息端标识
	MSGRECV;
	@Override
	public String toString() {
		switch (this) {
		case CLIENTSEND:
			return "clientSend";
		case CLIENTRECV:
			return "clientRecv";
		case SERVERSEND:
			return "serverSend";
		case SERVERRECV:
			return "serverRecv";
			case MSGSEND:
				return "msgSend";
				case MSGRECV:
					return "msgRecv";
		// REQUEST and REPLY land here and print as their declared names, while the other six print
		// in camel case.
		default:
			return super.toString();
		}
	}

}
