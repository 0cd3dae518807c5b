/*
 * Groups two numeric result flags and the string error codes. Every string code starts with the
 * six-digit base 405188 and adds a three-digit suffix by area: 0xx for general checks and
 * initialisation, 1xx for the core transport, 3xx and 4xx for the service side and registration,
 * 5xx for degradation and batch calls, and 6xx and 7xx for interface configuration files and DSF
 * start-up.
 */
package com.huawei.openas.dsf.context;

public interface DSFExceptionCode {
	/**
	 * These numeric outcome flags are separate from the string codes: zero means success and one
	 * means failure. Every field of an interface is implicitly public static final, so the extra
	 * modifiers on the last constants change nothing.
	 */
	long SUCCESS_CODE = 0L;
	long FAILURE_CODE = 1L;

	// 基础错误编码
	String BASE_CODE = "405188";

	// DSF编码
	String NOT_IMPLEMENTED = "405188000";
	
	// 参数检查异常
	String INVALID_ARGUMENT = "405188002";

	// 无效的handler
	String INVALID_HANDLER = "405188003";

	// 初始化失败
	String INITIALIZE_FAIL = "405188004";

	// 版本号不在配置范围中
	String VERSION_RANGE_ERR = "405188005";

	// CSF内核编码
	// 目的地址不存在
	String CORE_DEST_ADDR_ERR = "405188100";

	// 等待远程服务响应超时
	String CORE_TIME_OUT_ERR = "405188101";

	// 找不到远程异步响应的本地http
	String CORE_UNKNOWN_REMOTE_ERR = "405188102";

	// 连接不可达发送请求报文失败
	String CORE_SEND_ERR = "405188103";

	// 接收远程请求： 无协议处理模块；拒绝接收远程服务请求。
	String CORE_REJECT_ERR = "405188104";

	// 不支持的协议
	String CORE_PROTOCOL_UNSUPPORT_ERR = "405188105";
	
	//调用的方法没有对应的实现
	String CORE_IMPLEMENTATION_NOT_FOUND = "405188106";

	// CSF服务端编码
	// CSF 反注册异常
	String SERVICE_DEREGISTRY_ERR = "405188345";

	// 对应POJO类的方法不存在
	String POJO_OPERATION_NOT_FOUND = "405188341";

	// 注册zookeeper错误
	String ZOO_REGISTER_ERROR = "405188400";

	// 服务不存在
	String SERVICE_ADDRESS_NOT_FOUND = "405188402";
	
	//服务的版本不存在
	String SERVICE_INSTANCE_NOT_FOUND = "405188403";

	// 本实例接收信息失败，服务拒绝接收
	String SERVICE_MESSAGE_REFUSED = "405188404";

	// 远程实例接收报文失败，客户端拒绝接收
	String CLIENT_MESSAGE_REFUSED = "405188405";

	// 信息队列达到最大值
	String MAX_MESSAGE_QUEUE = "405188406";

	// 远程实例不可达
	String REMOTE_NOT_REACHABLE = "405188407";

	// 服务端序列化异常
	String SERVER_DECODE_FAILED = "405188408";

	//服务TPS超限异常
	String SERVICE_TPS_OVERFLOW = "405188409";
	// 服务降级异常
	String SERVICE_DEGRADED_FAILED = "405188501";

	 // 调用的批量服务 响应不齐套
    public static final String BATCH_SERVICE_NOTCOMPLETE = "405188502";

	 // 写接口配置文件异常
    public static final String WRITE_UCONFIGATION_FILE_FAILED = "405188601";
    //DSF初始化异常
    public static final String DSF_INIT_FAILED = "405188700";

}
