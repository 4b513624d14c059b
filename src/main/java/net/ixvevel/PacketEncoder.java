package net.ixvevel;

import d.a.c.a0;
import d.a.c.v;

public class PacketEncoder extends v {

    @Override
    public void m(d.a.c.m ctx, Object msg, a0 promise) {
        if (ctx == null) throw new IllegalArgumentException("Encoder: write: argument ctx was null");
        if (msg == null) throw new IllegalArgumentException("Encoder: write: argument msg was null");
        ctx.w(msg);
    }
}
