/*
 * Names the two ways a request can be sent, GET or POST.
 */
package cc.jalnotra.jy365.enums;

public enum HttpMethodType
{
	/** 采用get请求方式 */
	GET,

	/** 采用post请求方式 */
	POST
}
