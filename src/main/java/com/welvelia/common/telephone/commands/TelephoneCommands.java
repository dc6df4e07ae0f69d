package com.welvelia.common.telephone.commands;

/**
 * T2M codes use 1101 to 1106 and M2T codes use 5101 to 5111; M2T_RETURN shares the value 104 with
 * MusicCommands.
 */
public interface TelephoneCommands {

    /******************* Terminal To Mobile **********************/
	//发起呼叫请求
    int T2M_REQUEST_CALL      		   = 1105;
    
    //来电接听请求(不管手机上是否接听到来电,都会传递接听请求过来)
    int T2M_INCOMING_CALL_ACCEPTED 		   = 1101;

    //来电拒接请求(不管手机上是否拒接到来电,都会传递拒接请求过来)
    int T2M_INCOMING_CALL_DECLINED			   = 1102;

    //请求手机电话本
    int T2M_GET_PHONE_BOOK						   = 1103;

    //请求通话记录
    int T2M_GET_CALL_RECORD					   = 1104;

    //电话本按首字母请求
    int T2M_GET_PHONE_BOOK_BY_KEY             = 1106;

    /******************* Mobile To Terminal **********************/
    //命令：来电到达  手机——>终端
    int M2T_INCOMING_CALL_REQUEST 	 = 5101;

    //返回：接通被呼叫电话
    int M2T_INCOMING_CALL_ACCEPTED   = 5102;

    //返回：挂断被呼叫电话
    int M2T_INCOMING_CALL_DECLINED	  = 5103;

    //返回： 电话本
    int M2T_RETURN_PHONE_BOOK  	    = 5104;

    //返回： 通话记录
    int M2T_RETURN_CALL_RECORD		    = 5105;

	//电话已接通
	int M2T_DIALING_CALL				= 5106;
	
	//当手机通话更新了(电话薄、通讯录未更新)后，通知终端更新
	int M2T_CALL_LOG_UPDATED			= 5107;
	
	//当手机联系人更新了后，通知终端更新(手机通话记录不更新)
	int M2T_CONTACT_UPDATED			= 5108;
	
	//push call log to terminal
	int M2T_CALL_LOG_UPLOAD			= 5109;
	
	//push contact list to terminal
	int M2T_PHONE_BOOK_UPLOAD			= 5110;
	/**
	 * This is the last mobile-to-terminal code, so new codes continue at 5112.
	 */
	int M2T_PHONE_BOOK_UPLOAD_BY_KEY	= 5111;
    /***************common*********************/
    int M2T_RETURN = 104;
}
