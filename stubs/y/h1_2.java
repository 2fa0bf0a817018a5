// Stand-in for the player's standalone clock: the position grows with the clock's elapsed time
// times the speed of its parameters (m).
package y;

public final class h1_2 implements n0_2 {
    public final u.o clock;
    public r.h0_2 m = new r.h0_2(1f);
    public long baseUs, baseElapsedMs;

    public h1_2(u.o clock) {
        this.clock = clock;
        this.baseElapsedMs = clock.a();
    }

    @Override
    public long F() {
        return baseUs + (long) ((clock.a() - baseElapsedMs) * 1000 * m.a);
    }

    @Override
    public void i(r.h0_2 parameters) {
        baseUs = F();
        baseElapsedMs = clock.a();
        m = parameters;
    }

    @Override
    public boolean j() {
        return false;
    }

    @Override
    public r.h0_2 z() {
        return m;
    }
}
