package com.renvozo.imbase;

public final class R
{
    private R()
    {}
}
