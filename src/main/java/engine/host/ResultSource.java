package engine.host;

import r.h0_2;

import u.o;

import y.h1_2;
import y.j0_2;
import y.n0_2;

/**
 * F and j use sourceB when useFirst is false; getClass makes a null sourceB fail there with a
 * NullPointerException.
 */
public final class ResultSource implements n0_2 {
    public final Object primary;
    public Object sourceA;
    public Object sourceB;
    public boolean finished = false;
    public boolean useFirst = true;
    public Object context;

    /**
     * This constructor's primary is not an h1_2, so the casts in F, i, j and z would fail on it.
     */
    public ResultSource(n3.d_2 primary) {
        this.useFirst = true;
        this.finished = false;
        this.primary = primary;
    }

    public ResultSource(j0_2 owner, o clock) {
        this.context = owner;
        this.primary = new h1_2(clock);
        this.useFirst = true;
    }

    @Override
    public long F() {
        if (!this.useFirst) {
            n0_2 delegate = (n0_2) this.sourceB;
            delegate.getClass();
            return delegate.F();
        } else {
            return ((h1_2) this.primary).F();
        }
    }

    @Override
    public void i(h0_2 parameters) {
        n0_2 delegate = (n0_2) this.sourceB;
        if (delegate != null) {
            delegate.i(parameters);
            parameters = ((n0_2) this.sourceB).z();
        }

        ((h1_2) this.primary).i(parameters);
    }

    @Override
    public boolean j() {
        if (!this.useFirst) {
            n0_2 delegate = (n0_2) this.sourceB;
            delegate.getClass();
            return delegate.j();
        } else {
            ((h1_2) this.primary).getClass();
            return false;
        }
    }

    @Override
    public h0_2 z() {
        n0_2 delegate = (n0_2) this.sourceB;
        return delegate != null ? delegate.z() : ((h1_2) this.primary).m;
    }
}
