/*
 * Groups order-status codes and payment-channel identifiers as string constants inside nested
 * interfaces, so callers compare them as strings.
 */
package com.nortaza.medical.android.constans;

public class ConstansPer {
 
	/**问诊医生的订单状态*/
	public interface CHATDOCTOR{
		
		/**等待医生接单*/
		public  final static String orderStatus_0 = "0";
		/**订单状态  进行中*/
		public  final static String orderStatus_1 = "1";
	}
	
	
	public interface PAYORDER{
		
		 /**
		  * This is a short code string, distinct from the channel names below, so the two forms
		  * cannot be swapped for each other.
		  */
		 public static final String ALIPAY = "0";
		 /** alipay wx */
		 public static final String CHANNEL_ALIPAY = "alipay";
		 public static final String CHANNEL_WECHAT = "wx";
	}
}
