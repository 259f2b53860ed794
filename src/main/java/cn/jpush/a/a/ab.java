/*
 * Holds up to 26 optional nested message fields and writes them in a protocol-buffer style binary
 * form. Presence is tracked by one bit per field in b_3: bit 0x1 pairs with c and field number 1,
 * and bit 0x2000000 pairs with B and field number 36. Each boolean getter tests one bit, and each
 * object getter returns its field whether or not that bit is set. The writer a(...) and the size
 * method c() visit the set bits in the same ascending order. c() stores its result in D, and
 * a(...) calls c() before it writes.
 */
package cn.jpush.a.a;

import java.io.IOException;

public final class ab extends com.google.protobuf.jpush.h {
    /**
     * Shared default instance returned by a(); the static block fills each of its fields from that
     * field type's own a().
     */
    private static final ab a = new ab();
    ai A;
    as B;
    /**
     * Presence bitmask covering bits 0x1 through 0x2000000, one bit per field from c to B in
     * declaration order; the fields are package-private, so other classes in this package can set
     * them directly.
     */
    int b_3;
    bl c;
    bn d_3;
    bi e_3;
    be f_3;
    d g;
    h h_3;
    j i;
    o j_3;
    s k;
    m l;
    q m_3;
    u_2 n;
    ba o_2;
    aq p;
    bc q_2;
    ay r;
    b s_2;
    f t;
    af u;
    bp v;
    am w;
    aw x;
    ak y;
    au z;
    /**
     * Memo for ac(): -1 means not yet checked, 1 means initialized, and any other value makes ac()
     * return false.
     */
    private byte C = -1;
    /**
     * Serialized size cached by c(); -1 means not computed yet, and nothing here resets it, so
     * fields must not change after the first c() call.
     */
    private int D = -1;

    // default values of the shared default instance
    static {
        a.c = bl.a();
        a.d_3 = bn.a();
        a.e_3 = bi.a();
        a.f_3 = be.a();
        a.g = d.a();
        a.h_3 = h.a();
        a.i = j.a();
        a.j_3 = o.a();
        a.k = s.a();
        a.l = m.a();
        a.m_3 = q.a();
        a.n = u_2.a();
        a.o_2 = ba.a();
        a.p = aq.a();
        a.q_2 = bc.a();
        a.r = ay.a();
        a.s_2 = b.a();
        a.t = f.a();
        a.u = af.a();
        a.v = bp.a();
        a.w = am.a();
        a.x = aw.a();
        a.y = ak.a();
        a.z = au.a();
        a.A = ai.a();
        a.B = as.a();
    }

    /**
     * Used only for the default instance, which is built without a builder.
     */
    private ab() {
    }

    private ab(ac builder) {
        super((byte) 0);
    }

    /**
     * The extra byte parameter only gives this package-visible constructor a signature distinct
     * from the private one it delegates to.
     */
    ab(ac builder, byte marker) {
        this(builder);
    }

    public static ab a() {
        return a;
    }

    /**
     * Gets a fresh builder from ac.access$3000() and returns the result of passing prototype to
     * that builder's a(...).
     */
    public static ac a(ab prototype) {
        return ac.access$3000().a(prototype);
    }

    public static ac ad() {
        return ac.access$3000();
    }

    /**
     * Presence check for o_2: 0x1000 is bit 12, which a(...) writes as field number 13.
     */
    public final boolean A() {
        return (0x1000 & this.b_3) == 4096;
    }

    public final ba B() {
        return this.o_2;
    }

    public final boolean C() {
        return (0x2000 & this.b_3) == 8192;
    }

    public final aq D() {
        return this.p;
    }

    public final boolean E() {
        return (0x4000 & this.b_3) == 16384;
    }

    public final bc F() {
        return this.q_2;
    }

    public final boolean G() {
        return (0x8000 & this.b_3) == 32768;
    }

    public final ay H() {
        return this.r;
    }

    public final boolean I() {
        return (0x10000 & this.b_3) == 65536;
    }

    public final b J() {
        return this.s_2;
    }

    public final boolean K() {
        return (0x20000 & this.b_3) == 131072;
    }

    public final f L() {
        return this.t;
    }

    public final boolean M() {
        return (0x40000 & this.b_3) == 262144;
    }

    public final af N() {
        return this.u;
    }

    public final boolean O() {
        return (0x80000 & this.b_3) == 524288;
    }

    public final bp P() {
        return this.v;
    }

    public final boolean Q() {
        return (0x100000 & this.b_3) == 1048576;
    }

    public final am R() {
        return this.w;
    }

    public final boolean S() {
        return (0x200000 & this.b_3) == 2097152;
    }

    public final aw T() {
        return this.x;
    }

    public final boolean U() {
        return (0x400000 & this.b_3) == 4194304;
    }

    public final ak V() {
        return this.y;
    }

    public final boolean W() {
        return (0x800000 & this.b_3) == 8388608;
    }

    public final au X() {
        return this.z;
    }

    public final boolean Y() {
        return (0x1000000 & this.b_3) == 16777216;
    }

    public final ai Z() {
        return this.A;
    }

    @Override
    public final void a(com.google.protobuf.jpush.e output) throws IOException {
        c();
        if ((0x1 & this.b_3) == 1)
            output.a(1, this.c);
        if ((0x2 & this.b_3) == 2)
            output.a(2, this.d_3);
        if ((0x4 & this.b_3) == 4)
            output.a(3, this.e_3);
        if ((0x8 & this.b_3) == 8)
            output.a(4, this.f_3);
        if ((0x10 & this.b_3) == 16)
            output.a(5, this.g);
        if ((0x20 & this.b_3) == 32)
            output.a(6, this.h_3);
        if ((0x40 & this.b_3) == 64)
            output.a(7, this.i);
        if ((0x80 & this.b_3) == 128)
            output.a(8, this.j_3);
        if ((0x100 & this.b_3) == 256)
            output.a(9, this.k);
        if ((0x200 & this.b_3) == 512)
            output.a(10, this.l);
        if ((0x400 & this.b_3) == 1024)
            output.a(11, this.m_3);
        if ((0x800 & this.b_3) == 2048)
            output.a(12, this.n);
        if ((0x1000 & this.b_3) == 4096)
            output.a(13, this.o_2);
        if ((0x2000 & this.b_3) == 8192)
            output.a(14, this.p);
        if ((0x4000 & this.b_3) == 16384)
            output.a(15, this.q_2);
        if ((0x8000 & this.b_3) == 32768)
            output.a(16, this.r);
        // Field numbering skips 17 here, so bit 0x10000 is written as field 18, not 17.
        if ((0x10000 & this.b_3) == 65536)
            output.a(18, this.s_2);
        if ((0x20000 & this.b_3) == 131072)
            output.a(19, this.t);
        if ((0x40000 & this.b_3) == 262144)
            output.a(20, this.u);
        // The numbers jump again: bit 0x80000 goes out as field 23, and the next bit, 0x100000, as
        // field 31.
        if ((0x80000 & this.b_3) == 524288)
            output.a(23, this.v);
        if ((0x100000 & this.b_3) == 1048576)
            output.a(31, this.w);
        if ((0x200000 & this.b_3) == 2097152)
            output.a(32, this.x);
        if ((0x400000 & this.b_3) == 4194304)
            output.a(33, this.y);
        if ((0x800000 & this.b_3) == 8388608)
            output.a(34, this.z);
        if ((0x1000000 & this.b_3) == 16777216)
            output.a(35, this.A);
        if ((0x2000000 & this.b_3) == 33554432)
            output.a(36, this.B);
    }

    /**
     * Highest presence bit, 0x2000000, pairs with B and field number 36.
     */
    public final boolean aa() {
        return (0x2000000 & this.b_3) == 33554432;
    }

    public final as ab() {
        return this.B;
    }

    /**
     * No field is inspected; the first call with C at -1 stores 1 and returns true, and later
     * calls return true only while C is 1.
     */
    public final boolean ac() {
        boolean initialized = true;

        byte state = this.C;

        if (state != -1) {
            if (state != 1)
                initialized = false;
        } else {
            this.C = 1;
        }
        return initialized;
    }

    /**
     * Presence check for c, the lowest bit 0x1, written as field number 1.
     */
    public final boolean b() {
        return (0x1 & this.b_3) == 1;
    }

    @Override
    public final int c() {
        int cached = this.D;

        if (cached != -1)
            return cached;
        int size = 0;

        if ((0x1 & this.b_3) == 1)
            size = 0 + com.google.protobuf.jpush.e.b(1, this.c);
        if ((0x2 & this.b_3) == 2)
            size += com.google.protobuf.jpush.e.b(2, this.d_3);
        if ((0x4 & this.b_3) == 4)
            size += com.google.protobuf.jpush.e.b(3, this.e_3);
        if ((0x8 & this.b_3) == 8)
            size += com.google.protobuf.jpush.e.b(4, this.f_3);
        if ((0x10 & this.b_3) == 16)
            size += com.google.protobuf.jpush.e.b(5, this.g);
        if ((0x20 & this.b_3) == 32)
            size += com.google.protobuf.jpush.e.b(6, this.h_3);
        if ((0x40 & this.b_3) == 64)
            size += com.google.protobuf.jpush.e.b(7, this.i);
        if ((0x80 & this.b_3) == 128)
            size += com.google.protobuf.jpush.e.b(8, this.j_3);
        if ((0x100 & this.b_3) == 256)
            size += com.google.protobuf.jpush.e.b(9, this.k);
        if ((0x200 & this.b_3) == 512)
            size += com.google.protobuf.jpush.e.b(10, this.l);
        if ((0x400 & this.b_3) == 1024)
            size += com.google.protobuf.jpush.e.b(11, this.m_3);
        if ((0x800 & this.b_3) == 2048)
            size += com.google.protobuf.jpush.e.b(12, this.n);
        if ((0x1000 & this.b_3) == 4096)
            size += com.google.protobuf.jpush.e.b(13, this.o_2);
        if ((0x2000 & this.b_3) == 8192)
            size += com.google.protobuf.jpush.e.b(14, this.p);
        if ((0x4000 & this.b_3) == 16384)
            size += com.google.protobuf.jpush.e.b(15, this.q_2);
        if ((0x8000 & this.b_3) == 32768)
            size += com.google.protobuf.jpush.e.b(16, this.r);
        if ((0x10000 & this.b_3) == 65536)
            size += com.google.protobuf.jpush.e.b(18, this.s_2);
        if ((0x20000 & this.b_3) == 131072)
            size += com.google.protobuf.jpush.e.b(19, this.t);
        if ((0x40000 & this.b_3) == 262144)
            size += com.google.protobuf.jpush.e.b(20, this.u);
        if ((0x80000 & this.b_3) == 524288)
            size += com.google.protobuf.jpush.e.b(23, this.v);
        if ((0x100000 & this.b_3) == 1048576)
            size += com.google.protobuf.jpush.e.b(31, this.w);
        if ((0x200000 & this.b_3) == 2097152)
            size += com.google.protobuf.jpush.e.b(32, this.x);
        if ((0x400000 & this.b_3) == 4194304)
            size += com.google.protobuf.jpush.e.b(33, this.y);
        if ((0x800000 & this.b_3) == 8388608)
            size += com.google.protobuf.jpush.e.b(34, this.z);
        if ((0x1000000 & this.b_3) == 16777216)
            size += com.google.protobuf.jpush.e.b(35, this.A);
        if ((0x2000000 & this.b_3) == 33554432)
            size += com.google.protobuf.jpush.e.b(36, this.B);
        // Storing the result lets the later a(...) call and repeated c() calls return without
        // summing again.
        this.D = size;
        return size;
    }

    /**
     * Like every object getter here, this returns the field even when its presence bit is clear;
     * on the default instance that is the value set in the static block.
     */
    public final bl d() {
        return this.c;
    }

    public final boolean e() {
        return (0x2 & this.b_3) == 2;
    }

    public final bn f() {
        return this.d_3;
    }

    public final boolean g() {
        return (0x4 & this.b_3) == 4;
    }

    public final bi h() {
        return this.e_3;
    }

    public final boolean i() {
        return (0x8 & this.b_3) == 8;
    }

    public final be j() {
        return this.f_3;
    }

    public final boolean k() {
        return (0x10 & this.b_3) == 16;
    }

    public final d l() {
        return this.g;
    }

    public final boolean m() {
        return (0x20 & this.b_3) == 32;
    }

    public final h n() {
        return this.h_3;
    }

    public final boolean o() {
        return (0x40 & this.b_3) == 64;
    }

    public final j p() {
        return this.i;
    }

    public final boolean q() {
        return (0x80 & this.b_3) == 128;
    }

    public final o r() {
        return this.j_3;
    }

    public final boolean s() {
        return (0x100 & this.b_3) == 256;
    }

    public final s t() {
        return this.k;
    }

    public final boolean u() {
        return (0x200 & this.b_3) == 512;
    }

    public final m v() {
        return this.l;
    }

    public final boolean w() {
        return (0x400 & this.b_3) == 1024;
    }

    public final q x() {
        return this.m_3;
    }

    /**
     * Presence check for n, bit 0x800, written as field number 12; z() returns n itself.
     */
    public final boolean y() {
        return (0x800 & this.b_3) == 2048;
    }

    public final u_2 z() {
        return this.n;
    }
}
