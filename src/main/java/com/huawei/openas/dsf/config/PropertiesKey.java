package com.huawei.openas.dsf.config;

/** 
 * PropertiesKey <br>
 * 
 * 
 */
public interface PropertiesKey {
	
    /**
     * 数据服务框架通用配置，DSF底座所用信息.<br>
     *
     */
	
    /**
     * DSF服务应用名<br>
     *
     */
	String KEY_DSF_APPNAME = "dsf.appname";
	
    /**
     * DSF路由策略<br>
     *
     */
	String KEY_DSF_ROUTE = "dsf.route.default";
	
    /**
     * DSF故障切换缺省值<br>
     *
     */
	String KEY_DSF_RETRY = "dsf.retry.default";
	
    /**
     * DSF服务失败处理策略<br>
     *
     */
	String KEY_DSF_SERVICE_FAILPOLICY = "dsf.service.failpolicy";
	
    /**
     * DSF服务失败重试次数<br>
     *
     */
	String KEY_DSF_RESEND_TIMES = "dsf.resend.times";
	
    /**
     * DSF路由轮询本地优先<br>
     *
     */
	String KEY_DSF_SERVICE_INJVMPRIORITY = "dsf.router.poll.localpriority";
	
    /**
     * DSF服务超时时间<br>
     *
     */
    String KEY_DSF_SERVICE_TIMEOUT = "dsf.service.timeout";
    
    /**
     * DSF注册中心名称<br>
     */
    String KEY_DSF_REGISTRY_NAME = "dsf.registry.name";
	
    /**
     * DSF ZK类型<br>
     */
	String KEY_DSF_REGISTRY_ZK_TYPE = "dsf.registry.zk.type";
	
    /**
     * DSF ZK Connector类型<br>
     */
	String KEY_DSF_REGISTRY_ZK_CONNECTOR = "dsf.registry.zk.connector";
	
    /**
     * DSF ZK地址<br>
     */
	String KEY_REGISTRY_ZK_ADDRESS = "dsf.registry.zk.address";
  
    /**
     * DSF通讯协议名称<br>
     */
	String KEY_DSF_PROTOCOL_NAME = "dsf.protocol.name";

    /**
     * DSF默认通讯协议<br>
     */
	String KEY_DSF_PROTOCOL_DEFAULT = "dsf.protocol.default";
	
	
	/**
     * DSF默认通讯协议<br>
     */
	String KEY_DEFAULT_PROTOCOL = "dsf.protocol.default";
	
    /**
     * DSF TCP类型 <br>
     */
	String KEY_DSF_PROTOCOL_TCP_TYPE = "dsf.protocol.tcp.type";
	
    /**
     * DSF TCP地址<br>
     */
	String KEY_DSF_PROTOCOL_TCP_ADDRESS = "dsf.protocol.tcp.address";
	
    /**
     * DSF TCP线程<br>
     */
	String KEY_DSF_PROTOCOL_TCP_THREADS = "dsf.protocol.tcp.threads";
	
    /**
     * DSF TCP IO线程<br>
     */
	String KEY_DSF_PROTOCOL_TCP_IOTHREADS = "dsf.protocol.tcp.iothreads";
	
    /**
     * DSF TCP ACCEPT<br>
     */
	String KEY_DSF_PROTOCOL_TCP_ACCEPTS = "dsf.protocol.tcp.accepts";
	
    /**
     * DSF TCP QUEUES<br>
     */
	String KEY_DSF_PROTOCOL_TCP_QUEUES = "dsf.protocol.tcp.queues";
	
    /**
     * DSF TCP IP Filter<br>
     */
	String KEY_DSF_PROTOCOL_TCP_IPLIMIT_ENABLE = "dsf.protocol.tcp.iplimit.enable";
	
    /**
     * DSF TCP 心跳检测interval<br>
     */
	String KEY_DSF_PROTOCOL_TCP_HEARTBEAT_INTERVAL = "dsf.protocol.tcp.heartbeat.interval";
	
    /**
     * DSF TCP LOSTCOUNT<br>
     */
	String KEY_DSF_PROTOCOL_TCP_HEARTBEAT_LOSTCOUNT = "dsf.protocol.tcp.heartbeat.lostcount";
	
    /**
     * DSF TCP IOTHREAD<br>
     */
	String KEY_DSF_PROTOCOL_TCP_CLIENT_IOTHREADS = "dsf.protocol.tcp.client.iothreads";
	
    /**
     * DSF TCP QUEUES<br>
     */
	String KEY_DSF_PROTOCOL_TCP_CLIENT_QUEUES = "dsf.protocol.tcp.client.queues";
	
    /**
     * DSF TCP RECONNECT INTERVAL<br>
     */
	String KEY_DSF_PROTOCOL_TCP_CLIENT_RECONNECT_INTERVAL = "dsf.protocol.tcp.client.reconnect.interval";
	
    /**
     * DSF TCP FIRSTWAIT<br>
     */
	String KEY_DSF_PROTOCOL_TCP_CLIENT_CONNECT_FIRSTWAIT = "dsf.protocol.tcp.client.connect.firstwait";
	
    /**
     * 客户端发起的请求重发的时间间隔<br>
     */
	String KEY_DSF_CLIENT_REQUEST_RESEND_INTERVAL = "dsf.client.request.resend.interval";
	
    /**
     * 客户端发起的请求重发的次数<br>
     */
	String KEY_DSF_CLIENT_REQUEST_RESEND_TIMES = "dsf.client.request.resend.times";
	
    /**
     * 监控时间间隔<br>
     */
	String KEY_DSF_MONITOR_TIME_INTERVAL = "dsf.monitor.time.interval";
	
    /**
     * Trace开关<br>
     */
	String KEY_DSF_TRACE_SWITCH = "dsf.trace.switch";
	
    /**
     * Sample开关<br>
     */
	String KEY_DSF_SAMPLE_SWITCH = "dsf.sample.switch";
	
    /**
     * Statistics开关<br>
     */
	String KEY_DSF_STATISTICS_SWITCH = "dsf.statistics.switch";
	
    /**
     * DSF默认本机监听地址<br>
     */
	String DEFAULT_LOCALADDRESS = "127.0.0.1:8888";

}
