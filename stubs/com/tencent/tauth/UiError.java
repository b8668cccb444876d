// STAND-IN: QQ sign-in service (Tencent QQ SDK) error; the stand-in never fails.
package com.tencent.tauth;

public class UiError {
}
