package com.selritra.lehopay;

public final class R {
}
