// Stand-in for Tencent's sign-in SDK (com.tencent.tauth): a failed sign-in.
package com.tencent.tauth;

public class UiError {
}
