package com.fenrevex.keyboard;

/**
 * 银行配置（行号、环境、渠道rqId、域名）的标记接口；SDK中无成员被使用
 */
public interface BankConfigInterface {
}
