/*
 * Holds constant build flags and version text; interface fields are implicitly public static
 * final.
 */
package com.fenrevex.sdk;

public interface VersionInfo {
	boolean DEBUG = false;
	String info = "20171018:统一将行号配置，环境配置，渠道rqId配置和域名配置信息单独封装" +
			"到 BankConfigInterface.java initPay中新增getPublicParameter，在公共报文头的基础上拼接第三方的参数"  + " " + "for chenlei";
	String SDK_VER = "(SDK_Ver:1.0.1)";
}
