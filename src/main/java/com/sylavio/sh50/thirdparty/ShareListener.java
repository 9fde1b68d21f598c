package com.sylavio.sh50.thirdparty;

/**
 * 分享结果的回调（调用方目前都传 null）。
 */
public interface ShareListener
{
}
