// Stand-in for the Tencent QQ SDK's UiError (the stand-in never reports an error, so it carries nothing).
package com.tencent.tauth;

/**
 * QQ 接口错误
 */
public class UiError {
}
