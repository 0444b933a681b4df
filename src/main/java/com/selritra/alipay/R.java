package com.selritra.alipay;

public final class R {
}
